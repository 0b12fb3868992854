/*
 * Three public sort strings for one contact, each starting empty.
 */
package com.prinotor.kuaidiyuan.bean;

public class AddressBookBean3 {
	public String simpleSpell = "";// 简拼
	public String wholeSpell = "";// 全拼
	public String chName = "";// 中文名
}
