package com.brarenex.clt.supplier.viewinterface;

/**
 * Each pull direction is queried on its own, so both can be disabled.
 */
public interface IPullable {
	/**
	 * 判断是否可以下拉，如果不需要下拉功能可以直接return false
	 * 
	 * @return true,如果可以下拉;否则返回false
	 */
	boolean canPullDown();

	/**
	 * 判断是否可以上拉，如果不需要上拉功能可以直接return false
	 * 
	 * @return true,如果可以上拉;否则返回false
	 */
	boolean canPullUp();

}
