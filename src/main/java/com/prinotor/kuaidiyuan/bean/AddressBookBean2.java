/*
 * Plain holder for one phone-book contact: its public fields are set once by the constructor and
 * then read directly.
 */
package com.prinotor.kuaidiyuan.bean;

/**
 * 通讯录联系人：姓名、号码和通讯录的排序键
 */
public class AddressBookBean2 {
	public String name; // 姓名
	public String number; // 号码
	public String sortKey; // 通讯录 sort_key

	public AddressBookBean2(String name, String number, String sortKey) {
		this.name = name;
		this.number = number;
		this.sortKey = sortKey;
	}
}
