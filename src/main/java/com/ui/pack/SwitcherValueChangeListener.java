package com.ui.pack;

/** 切换开关， 值改变事件 监听 */
public interface SwitcherValueChangeListener {
	/**
	 * Receives the switch's new state, where true means checked.
	 */
	public void onValueChange(boolean checkd);
}
