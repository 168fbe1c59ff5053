/*
 * Single callback asking the implementer to switch fragments by a name string.
 */
package com.alleto.huaqian.intf;

// 切换商务页面
public interface IFChangeServiceFragmentListener {
	public void changeFragment(String name);
}
