/*
 * Shows a bottom-sheet dialog where the user picks one relationship label from a fixed set of
 * chips and confirms it through a RelationListener. initView takes the ComposeView from the
 * inflated ComposeFooterBinding and then sets its Compose content. The close icon and a confirmed
 * choice both end in dismiss. The current choice lives only in Compose state inside that content,
 * so the confirm button is the only path that hands it out. show and dismiss share the shown flag,
 * so repeated show calls are ignored, and dismiss drops the listener, so setListener must be
 * called again before a later showing can report anything.
 */
package app.dialog

import android.content.Context
import android.view.LayoutInflater
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.listener.RelationListener
import app.util.DebugLog
import app.util.ToastUtil
import app.util.noRippleClickable
import com.welritra.hbjzb.R
import layout.binding.ComposeFooterBinding

class RelationDialog : BaseBottomSheetDialog {
    /**
     * Assigned in bindComposeView; as a lateinit, reading it before initView has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var mDialogOneComposeView: ComposeView

    /**
     * Set by show and cleared by dismiss, so a second show while the dialog is up does nothing but
     * log.
     */
    private var shown = false

    /**
     * May stay null; confirming then just closes the dialog without reporting the choice.
     */
    private var listener: RelationListener? = null

    constructor(context: Context, themeResId: Int) : super(context, themeResId)

    override fun createBinding(inflater: LayoutInflater): ComposeFooterBinding {
        return ComposeFooterBinding.inflate(inflater)
    }

    /**
     * bindComposeView must run before initComposeView, because initComposeView calls setContent on
     * the view that bindComposeView assigns.
     */
    override fun initView() {
        super.initView()
        bindComposeView()
        initBehavior()
        initListeners()
        initComposeView()
    }

    private fun bindComposeView() {
        // The !! throws if binding is still null here, and the cast expects the
        // ComposeFooterBinding that createBinding returns.
        val binding = binding!! as ComposeFooterBinding
        mDialogOneComposeView = binding.cvDialogOneComposeView
    }

    private fun initBehavior() {
    }

    private fun initListeners() {
    }

    @OptIn(ExperimentalLayoutApi::class)
    private fun initComposeView() {
        mDialogOneComposeView.setContent {
            Box(modifier = Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The weighted Spacer takes all free width, pushing the close icon to the
                    // right edge, 16dp in from it.
                    Row(modifier = Modifier.padding(end = 16.dp)) {
                        Spacer(modifier = Modifier.weight(1f))
                        Image(
                            painter = painterResource(R.drawable.close),
                            contentDescription = null,
                            modifier = Modifier
                                .size(20.dp)
                                .noRippleClickable { dismiss() },
                            contentScale = ContentScale.FillBounds
                        )
                    }
                    Text(
                        text = "和你的关系",
                        modifier = Modifier,
                        color = Color.Black,
                        fontSize = 15.sp
                    )
                    Spacer(modifier = Modifier.height(16.67.dp))
                    rememberScrollState()
                    // Holds the chosen label text, with null meaning nothing is chosen; remember
                    // keeps it across recompositions, but a fresh composition starts again at
                    // null.
                    var selected by remember { mutableStateOf<String?>(null) }
                    Column(modifier = Modifier.fillMaxWidth()) {
                        FlowRow(
                            horizontalArrangement = Arrangement.spacedBy(8.dp),
                            verticalArrangement = Arrangement.spacedBy(12.dp),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp)
                        ) {
                            // Each label is both shown on its chip and passed as-is to the
                            // listener, and chips are matched by string equality.
                            val relations = listOf(
                                "女朋友", "老婆", "老公", "男朋友", "crush", "女神", "姐姐", "女儿",
                                "男神", "弟弟", "儿子", "妹妹", "哥哥", "其他"
                            )
                            relations.forEach { relation ->
                                val isSelected = selected == relation
                                // Tapping the selected chip again clears the selection
                                RelationChip1(relation, isSelected) {
                                    // With "老婆" selected, tapping "老婆" sets null, while tapping
                                    // "crush" replaces it with "crush", so at most one chip is
                                    // ever selected.
                                    selected = if (selected == relation) {
                                        null
                                    } else {
                                        relation
                                    }
                                }
                            }
                        }
                        Spacer(modifier = Modifier.height(16.67.dp))
                        // selected is copied to a local so the null check smart-casts it, and the
                        // listener is called before dismiss because dismiss clears the listener.
                        Button(
                            onClick = {
                                val selectedValue = selected
                                if (selectedValue != null) {
                                    listener?.onAndYourRelationshipSelected(context, selectedValue)
                                    dismiss()
                                } else {
                                    // With nothing selected the dialog stays open and only a toast
                                    // is shown.
                                    ToastUtil.show(context, "没有选中任何关系")
                                }
                            },
                            shape = RoundedCornerShape(13.dp),
                            colors = ButtonDefaults.buttonColors(
                                containerColor = Color(0xFFE74954),
                                contentColor = Color.Magenta
                            ),
                            modifier = Modifier
                                .fillMaxWidth()
                                .padding(horizontal = 16.67.dp)
                        ) {
                            Text(text = "确定")
                        }
                        Spacer(modifier = Modifier.height(20.dp))
                    }
                }
            }
        }
    }

    @Composable
    private fun RelationChip1(text: String, isSelected: Boolean, onClick: () -> Unit) {
        // The clickable comes before background and padding, so taps anywhere on the padded pill
        // count, not just on the text.
        Box(
            modifier = Modifier
                .noRippleClickable { onClick() }
                .background(
                    color = Color(if (isSelected) 0x1AE74954 else 0x1A688AC9),
                    shape = RoundedCornerShape(20.dp)
                )
                .padding(horizontal = 16.dp, vertical = 7.dp),
            contentAlignment = Alignment.Center
        ) {
            Text(
                text = text,
                color = if (isSelected) Color(0xFFE74954) else Color(0xFF000000),
                fontSize = 15.sp,
                style = MaterialTheme.typography.bodyLarge
            )
        }
    }

    /**
     * The listener is cleared on every dismiss, so this must be called before each show whose
     * result is wanted.
     */
    fun setListener(listener: RelationListener?) {
        this.listener = listener
    }

    /**
     * Resetting shown lets the next show go through.
     */
    override fun dismiss() {
        super.dismiss()
        shown = false
        DebugLog.info("消失")
        listener = null
    }

    /**
     * Both branches give Unit, so the expression body just picks between showing and logging.
     */
    override fun show() = if (!shown) {
        shown = true
        super.show()
    } else {
        DebugLog.debug("对话框已显示，忽略多次点击")
    }
}
