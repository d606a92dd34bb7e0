package rate

/** Told which button of the rating prompt was pressed. */
fun interface OnClickButtonListener {
    fun onClickButton(which: Int)
}
