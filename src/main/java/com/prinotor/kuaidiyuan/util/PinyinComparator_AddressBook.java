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
		String l1 = o1.sortLetters == null ? "#" : o1.sortLetters;
		String l2 = o2.sortLetters == null ? "#" : o2.sortLetters;
		boolean other1 = "#".equals(l1);
		boolean other2 = "#".equals(l2);
		if (other1 != other2) {
			return other1 ? 1 : -1;
		}
		int c = l1.compareToIgnoreCase(l2);
		if (c != 0) {
			return c;
		}
		return text(o1.sortToken == null ? null : o1.sortToken.wholeSpell)
				.compareToIgnoreCase(text(o2.sortToken == null ? null : o2.sortToken.wholeSpell));
	}

	private static String text(String s) {
		return s == null ? "" : s;
	}
}
