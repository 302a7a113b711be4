package app.bill

/** A bill saved from a payment app's bill page, kept by its key (WeChat transaction code, Alipay pay time). */
data class AutoBillRecord(val transactionCode: String)
