package category

import androidx.compose.ui.graphics.Color
import com.welritra.hbjzb.R

/** The icon of a bill category; spend and income categories have their own sets. */
object CategoryIcons {
    private val spendIcons = mapOf(
        "餐饮" to R.drawable.category_food,
        "交通" to R.drawable.ic_transportation,
        "购物" to R.drawable.category_shopping,
        "娱乐" to R.drawable.category_fun,
        "住房" to R.drawable.category_housing
    )
    private val incomeIcons = mapOf(
        "工资" to R.drawable.category_salary,
        "奖金" to R.drawable.category_bonus,
        "红包" to R.drawable.category_red_packet
    )

    fun getIconRes(isSpend: Boolean, category: String?): Int =
        if (isSpend) spendIcons[category] ?: R.drawable.bill_type_other1
        else incomeIcons[category] ?: R.drawable.category_income_other

    fun getIconResId(isSpend: Boolean, category: String?) = getIconRes(isSpend, category)

    fun getIcon(isSpend: Boolean, category: String?) = getIconRes(isSpend, category)
}

/** The chart colour of a bill category: warm colours for spending, cool ones for income. */
object CategoryColors {
    private val spendColors = listOf(0xFFFF7A45, 0xFFFFC53D, 0xFFF759AB, 0xFFFF4D4F, 0xFFFA8C16, 0xFFD4B106)
    private val incomeColors = listOf(0xFF13C287, 0xFF36CFC9, 0xFF4096FF, 0xFF597EF7, 0xFF73D13D, 0xFF9254DE)

    fun getColor(category: String, isIncome: Boolean): Color {
        val palette = if (isIncome) incomeColors else spendColors
        return Color(palette[Math.floorMod(category.hashCode(), palette.size)])
    }
}
