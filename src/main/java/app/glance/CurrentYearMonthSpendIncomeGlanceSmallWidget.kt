package app.glance

import android.content.Context
import androidx.compose.runtime.Composable
import core.AppContextProvider
import app.data.AccountMonthDataStore
import app.store2.UserInfoReader
import app.ui.widget.NotVipContent as render
import app.util.ActionUtils
import app.util.FormatUtils
import F1.r_2
import F1.s_2
import F1.v_2
import G7.N_2
import G7.b0_2
import G7.d
import H1.A_2
import H1.B_2
import H1.C_2
import H1.q_2
import U.i1_2

class CurrentYearMonthSpendIncomeGlanceSmallWidget : A_2() {

    @Composable
    private fun isVipContent() {
        // The second argument is null, so data.value can be null; every amount below then falls
        // back to "0.00" before formatting.
        val data = i1_2.b(AccountMonthDataStore.instance.monthData(), null)

        var rootModifier = s_2.a_5

        var userInfoReader = UserInfoReader.instance

        // Only active VIP users get the tap action that opens the app
        if (userInfoReader.hasVipServices() && !userInfoReader.isVipExpired()) {
            rootModifier = G1.b_2.a(rootModifier, ActionUtils.instance.startMainActivity("启动到MainActivity"))
        }


        O1.b_2.a(
            q_2.b(
                O1.s_2.b(rootModifier),
                b1.h_2.i(22.0f)
            ),
        ) {

            v_2.a(
                v_2.b(2131165658),
                "图标",
                O1.s_2.b(s_2.a_5),
                O1.f_2.b.b(),
            )

            O1.b_2.a(
                (O1.n_2.e(
                    O1.s_2.b(s_2.a_5),
                    b1.h_2.i(14.67f),
                    b1.h_2.i(13.0f),
                    b1.h_2.i(13.33f),
                    b1.h_2.i(14.67f),
                )),

                ) {
                O1.c_2.a(null) {
                    O1.p_2.a(
                        O1.s_2.c(s_2.a_5),
                        verticalAlignment = O1.a_2.c_2.b.b(),
                        content = CurrentYearMonthSpendIncomeSingletons.yearMonthSpendRowComposable
                    )
                    O1.t_2.a(
                        O1.s_2.d(s_2.a_5, b1.h_2.i(9.67f))
                    )
                    O1.b_2.a(
                        O1.s_2.b(s_2.a_5),
                    ) {
                        O1.p_2.a(
                            null
                        ) {
                            val modifier = O1.s_2.c(s_2.a_5)
                            O1.c_2.a(modifier = modifier) {
                                mainItemView("支出", FormatUtils.instance.formatMoney(data.value?.outAmount ?:"0.00"))
                                O1.t_2.a(O1.s_2.d(s_2.a_5, b1.h_2.i(9.67f)))
                                mainItemView("收入", FormatUtils.instance.formatMoney(data.value?.inAmount ?:"0.00"))
                                O1.t_2.a(O1.s_2.d(s_2.a_5, b1.h_2.i(9.67f)))
                                mainItemView("结余", FormatUtils.instance.formatMoney(data.value?.checkAmount ?:"0.00"))
                            }
                        }
                    }

                }
            }

        }
    }


    /**
     * One label and amount row; maxLines = 1 keeps a long amount from wrapping and stretching the
     * small widget.
     */
    @Composable
    private fun mainItemView(name: String, value: String) {
        O1.p_2.a(
            O1.s_2.c(s_2.a_5),
            verticalAlignment = O1.a_2.c_2.b.b(),
            content = {

                S1.h_2.a(
                    text = name,
                    style = S1.i_2(
                        color = T1.c_2.b(o0.x0_2.d(0xFF878787)),
                        fontSize = b1.v_2.b(b1.w_2.e(13)),
                        fontWeight = S1.d_2.d(S1.d_2.b.b())
                    ),
                    maxLines = 1,
                )

                O1.t_2.a(
                    O1.s_2.g(s_2.a_5, b1.h_2.i(16.67f))
                )

                S1.h_2.a(
                    text = value,
                    style = S1.i_2(
                        color = T1.c_2.b(o0.v0_2.b.a()),
                        fontSize = b1.v_2.b(b1.w_2.e(16)),
                        fontWeight = S1.d_2.d(S1.d_2.b.a())
                    ),
                    maxLines = 1,
                )

            }
        )
    }

    /**
     * VIP state is read each time content is provided, so a change in VIP status shows only after
     * the widget is rendered again, for example through updateAllWidgets.
     */
    override suspend fun i(context: Context, id: r_2) {
        B_2.a(this) {
            // Users without VIP services or with expired VIP get the shared render() content
            // instead of the monthly figures.
            if (UserInfoReader.instance.hasVipServices() && !UserInfoReader.instance.isVipExpired()) {
                isVipContent()
            } else {
                render()
            }
        }
    }

    // Re-renders every placed instance of this widget
    fun updateAllWidgets() {
        N_2.a(b0_2.a()).d {
            val widgetReceiverClass = CurrentYearMonthSpendIncomeGlanceSmallWidget::class.java
            // Only ids placed for this widget class are collected; if none are placed, the loop
            // below updates nothing.
            val glanceIds = C_2(AppContextProvider.getContext())
                .j(widgetReceiverClass)
            // Each placed instance is updated separately with its own glance id.
            glanceIds.forEach { glanceId ->
                this@CurrentYearMonthSpendIncomeGlanceSmallWidget.m(AppContextProvider.getContext(), glanceId)
            }
        }
    }

}
