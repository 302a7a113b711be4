package app.glance

import F1.c_2
import F1.r_2
import F1.s_2
import G1.b_2 as G1b
import G7.N_2
import G7.b0_2
import H1.A_2
import H1.B_2
import H1.C_2
import H1.q_2
import O1.a_2
import O1.b_2
import O1.n_2
import O1.p_2
import O1.s_2 as O1s
import S1.d_2
import S1.h_2
import S1.i_2
import T1.c_2 as T1c
import U.i1_2
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.FormatUtils
import android.content.Context
import androidx.compose.runtime.Composable
import b1.h_2 as b1h
import b1.w_2
import o0.v0_2
import o0.x0_2

class CurrentMonthSpendGlanceWidget : A_2() {

    @Composable
    private fun renderVipContent() {
        // Current month's account data, collected as state
        val loadData = i1_2.b(
            AccountMonthDataStore.instance.monthData()
        )
        val userInfo = UserInfoReader.instance
        // The click action is attached only while VIP services are active and not expired.
        // Otherwise the plain modifier is used, so tapping the widget does nothing.
        val modifier1 =
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                G1b.a(
                    s_2.a_5,
                    ActionUtils.instance.startMainActivity(
                        "启动到MainActivity"
                    )
                )
            } else {
                s_2.a_5
            }
        b_2.a(
            n_2.b(
                q_2.b(
                    c_2.a(
                        O1s.b(modifier1),
                        T1c.b(
                            x0_2.d(0xFFFF9CC0)
                        )
                    ),
                    b1h.i(22)
                ),
                b1h.i(10)
            )
        ) {

            // 第一行
            p_2.a(
                modifier = O1s.c(s_2.a_5),
                verticalAlignment = a_2.c_2.b.b(),
                content = CurrentMonthSpendSingletons.getMonthSpendRowComposable()
            )

            b_2.a(
                modifier = O1s.b(s_2.a_5),
                contentAlignment = a_2.c.f(),
                content = CurrentMonthSpendSingletons.getMonthSpendImageComposable()
            )

            // 金额
            b_2.a(
                modifier = O1s.b(s_2.a_5),
                contentAlignment = a_2.c.b(),
            ) {

                p_2.a(
                    verticalAlignment = a_2.c_2.b.a(),
                ) {
                    // The currency sign is a separate text at size 12 beside the size-21 amount,
                    // with the same colour and weight, and both stay on one line.
                    h_2.a("￥", style = i_2(
                        color = T1c.b(
                            v0_2.b.h()
                        ),
                        fontSize = w_2.e(
                            12
                        ),
                        fontWeight = d_2.b.a()
                    ), maxLines = 1)
                    // Shows "0.00" until month data has loaded or when outAmount is null, so the
                    // amount is never blank.
                    h_2.a(
                        FormatUtils.instance.formatMoney(
                            loadData.value?.outAmount ?: "0.00"
                        ), style =
                            i_2(
                                color = T1c.b(
                                    v0_2.b.h()
                                ),
                                fontSize = w_2.e(
                                    21
                                ),
                                fontWeight = d_2.b.a()
                            ),
                        maxLines = 1
                    )
                }
            }
        }
    }

    override suspend fun i(context: Context, id: r_2) {
        B_2.a(this) {
            val userInfo = UserInfoReader.instance
            // The VIP status is read again on every content pass, so the widget switches layouts
            // when the status changes.
            if (userInfo.hasVipServices() && !userInfo.isVipExpired()) {
                renderVipContent()
            } else {
                render()
            }
        }
    }

    /**
     * This runs without a Context parameter, so the app context is used for both the manager and
     * each update.
     */
    fun refresh() {
        G7.i_2.d(
            N_2.a(
                b0_2.a()
            )
        ) {
            val glanceAppWidgetManager = C_2(
                AppContextProvider.a()
            )
            // Every placed instance of this widget class is updated. With none placed, the loop
            // does nothing.
            val glanceIds: List<r_2> =
                glanceAppWidgetManager.j(this@CurrentMonthSpendGlanceWidget::class.java)
            glanceIds.forEach { glanceId ->
                m(
                    AppContextProvider.a(),
                    glanceId
                )
            }
        }
    }
}
