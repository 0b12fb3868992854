/*
 * Address-book entry that adds a sort letter, a pinyin sort token and a selection flag to the base
 * name, number and sort key.
 */
package com.prinotor.kuaidiyuan.bean;

public class AddressBookBean extends AddressBookBean2 {
    public String sortLetters;// 显示数据拼音的首字母
    //SortToken为自定义类中需要排序的字段：里面包含三个拼音字段:简拼,全拼,中文名
    public AddressBookBean3 sortToken = new AddressBookBean3();

    public Boolean isSelect = false;

	public AddressBookBean(String name, String number, String sortKey) {
		super(name, number, sortKey);
	}
}
