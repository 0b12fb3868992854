/*
 * Orders address book entries by their sort letter, then by full spelling, ignoring case.
 */
package com.prinotor.kuaidiyuan.util;

import com.prinotor.kuaidiyuan.bean.AddressBookBean;

import java.util.Comparator;

/**
 * 通讯录按拼音排序：先按首字母 sortLetters（A-Z，"#" 排在最后），同一字母内按全拼 sortToken.wholeSpell
 * （均不区分大小写）；全拼相同的保持原有顺序
 */
public class PinyinComparator_AddressBook implements Comparator<AddressBookBean> {

	@Override
	public int compare(AddressBookBean o1, AddressBookBean o2) {
		boolean other1 = "#".equals(o1.sortLetters);
		boolean other2 = "#".equals(o2.sortLetters);
		if (other1 != other2) {
			// "#" would otherwise sort before the letters ('#' comes before 'A' in character
			// order), so it is forced to the end here.
			return other1 ? 1 : -1;
		}
		// Example: "b" against "A" gives a positive result, so A entries come first.
		int c = o1.sortLetters.compareToIgnoreCase(o2.sortLetters);
		if (c != 0) {
			return c;
		}
		return o1.sortToken.wholeSpell.compareToIgnoreCase(o2.sortToken.wholeSpell);
	}
}
