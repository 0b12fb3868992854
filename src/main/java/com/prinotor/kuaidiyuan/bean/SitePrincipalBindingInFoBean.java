/*
 * Models the reply to a station-manager binding query: an error code, a message and one nested
 * record. That record describes the station, its chief, the courier and the list of accounts
 * already bound. It mixes primitive fields, which read 0 when absent, with boxed Boolean and
 * Double fields, which read null. Both nested types are inner classes, so an account entry needs a
 * station record, which in turn needs an outer bean. Nothing here checks the bound accounts
 * against count_limit; the fields only carry values.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 站长绑定信息
 * 
 *
 */
public class SitePrincipalBindingInFoBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private int errorCode;	//	错误码(0无错误;1有错误)
	private String message;	//	错误或提示信息
	/**
	 * Null until set through setData or the three-argument constructor.
	 */
	private SitePrincipalBindingInFoData data; //返回数据

	
	public int getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	

	public SitePrincipalBindingInFoData getData() {
		return data;
	}

	public void setData(SitePrincipalBindingInFoData data) {
		this.data = data;
	}
	

	public SitePrincipalBindingInFoBean() {
	}

	public SitePrincipalBindingInFoBean(int errorCode, String message,
			SitePrincipalBindingInFoData data) {
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}

	@Override
	public String toString() {
		// Prints only errorCode and message; the station record and its accounts stay out of this
		// log line.
		return "SitePrincipalBindingInFoBean [errorCode=" + errorCode + ", message=" + message + "]";
	}
	
	/**
	 * 返回对象 data
	 * 
	 *
	 */
	public class SitePrincipalBindingInFoData implements Serializable {
		private static final long serialVersionUID = 1L;
		private String brandName; // 公司名称 string
		private String chiefPhone; // 站长手机 string (电话号码)
		private String chief; // 站长姓名 string
		/**
		 * Boxed, so three states exist: true, false, and null when never set. Test it with
		 * Boolean.TRUE.equals(getIsBind()), since unboxing null throws NullPointerException.
		 */
		private Boolean isBind; // 是否绑定 bool 是否绑定 True 已绑定 False 未绑定
		/**
		 * Latitude and longitude are Double and may be null until set; 0.0 is a real coordinate,
		 * so null is the only sign of a missing value.
		 */
		private Double latitude; // 纬度 double (可以不用上传 自动获取 跟获取快递站数据的坐标一致)
		/**
		 * int, so an absent value reads 0. Per the field comment it caps the bound accounts: with
		 * a limit of 3 and 3 entries in accountList the cap is reached.
		 */
		private int count_limit; // 最多绑定个数 int
		private String title; // 位置 string
		private String courierName; // 快递员名称 string
		/**
		 * May be null or empty when nothing is bound; its entries are AccountListBean instances,
		 * each tied to a station record.
		 */
		private List<AccountListBean> accountList; // 阿里账户列表 AccountList array
		private String courierPhone; // 快递员手机号码 string
		private String stationPhone; // 站点联系电话 string
		/**
		 * Plain int balance; it reads 0 both when the balance is zero and when the value was never
		 * set.
		 */
		private int courierBlance; // 帐号余额
		private String stationId; // 站点唯一编号
		private Double longitude; // 经度 double (可以不用上传 自动获取 跟获取快递站数据的坐标一致)

		public String getBrandName() {
			return brandName;
		}

		public void setBrandName(String brandName) {
			this.brandName = brandName;
		}

		public String getChiefPhone() {
			return chiefPhone;
		}

		public void setChiefPhone(String chiefPhone) {
			this.chiefPhone = chiefPhone;
		}

		public String getChief() {
			return chief;
		}

		public void setChief(String chief) {
			this.chief = chief;
		}

		public Boolean getIsBind() {
			return isBind;
		}

		public void setIsBind(Boolean isBind) {
			this.isBind = isBind;
		}

		public Double getLatitude() {
			return latitude;
		}

		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}

		public int getCount_limit() {
			return count_limit;
		}

		public void setCount_limit(int count_limit) {
			this.count_limit = count_limit;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getCourierName() {
			return courierName;
		}

		public void setCourierName(String courierName) {
			this.courierName = courierName;
		}

		public List<AccountListBean> getAccountList() {
			return accountList;
		}

		public void setAccountList(List<AccountListBean> accountList) {
			this.accountList = accountList;
		}

		public String getCourierPhone() {
			return courierPhone;
		}

		public void setCourierPhone(String courierPhone) {
			this.courierPhone = courierPhone;
		}

		public String getStationPhone() {
			return stationPhone;
		}

		public void setStationPhone(String stationPhone) {
			this.stationPhone = stationPhone;
		}

		public int getCourierBlance() {
			return courierBlance;
		}

		public void setCourierBlance(int courierBlance) {
			this.courierBlance = courierBlance;
		}

		public String getStationId() {
			return stationId;
		}

		public void setStationId(String stationId) {
			this.stationId = stationId;
		}

		public Double getLongitude() {
			return longitude;
		}

		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}

		public SitePrincipalBindingInFoData() {
		}

		/**
		 * The argument order does not group the coordinates: latitude sits between isBind and
		 * count_limit, while longitude comes last after stationId. Both are Double, so swapping
		 * them in a call compiles without error.
		 */
		public SitePrincipalBindingInFoData(String brandName,
				String chiefPhone, String chief, Boolean isBind,
				Double latitude, int count_limit, String title,
				String courierName, List<AccountListBean> accountList,
				String courierPhone, String stationPhone, int courierBlance,
				String stationId, Double longitude) {
			this.brandName = brandName;
			this.chiefPhone = chiefPhone;
			this.chief = chief;
			this.isBind = isBind;
			this.latitude = latitude;
			this.count_limit = count_limit;
			this.title = title;
			this.courierName = courierName;
			this.accountList = accountList;
			this.courierPhone = courierPhone;
			this.stationPhone = stationPhone;
			this.courierBlance = courierBlance;
			this.stationId = stationId;
			this.longitude = longitude;
		}

		@Override
		public String toString() {
			// Includes accountList, whose List.toString calls each AccountListBean.toString, so
			// one log line shows every bound account.
			return "SitePrincipalBindingInFoData [brandName=" + brandName
					+ ", chiefPhone=" + chiefPhone + ", chief=" + chief
					+ ", isBind=" + isBind + ", latitude=" + latitude
					+ ", count_limit=" + count_limit + ", title=" + title
					+ ", courierName=" + courierName + ", accountList="
					+ accountList + ", courierPhone=" + courierPhone
					+ ", stationPhone=" + stationPhone + ", courierBlance="
					+ courierBlance + ", stationId=" + stationId
					+ ", longitude=" + longitude + "]";
		}

		/**
		 * 已经被绑定的账号对象
		 * 
		 *
		 */
		public class AccountListBean implements Serializable {
			private static final long serialVersionUID = 1L;
			private String stationActCompany; // 绑定的公司名称 string 阿里百川绑定使用
			private String stationActCode; // 绑定的账号 string 阿里百川绑定使用
			private String stationActTypeDesc; // 绑定信息描述 string 阿里百川绑定使用
			/**
			 * Held as a free String, so nothing here limits it to the Ali, Yitong or WeChat kinds
			 * named in the field comment.
			 */
			private String stationActType; // 阿里、易通、微信 string
			private String stationActSubbranch; // 绑定的账号分栏 string 阿里百川绑定使用

			public String getStationActCompany() {
				return stationActCompany;
			}

			public void setStationActCompany(String stationActCompany) {
				this.stationActCompany = stationActCompany;
			}

			public String getStationActCode() {
				return stationActCode;
			}

			public void setStationActCode(String stationActCode) {
				this.stationActCode = stationActCode;
			}

			public String getStationActTypeDesc() {
				return stationActTypeDesc;
			}

			public void setStationActTypeDesc(String stationActTypeDesc) {
				this.stationActTypeDesc = stationActTypeDesc;
			}

			public String getStationActType() {
				return stationActType;
			}

			public void setStationActType(String stationActType) {
				this.stationActType = stationActType;
			}

			public String getStationActSubbranch() {
				return stationActSubbranch;
			}

			public void setStationActSubbranch(String stationActSubbranch) {
				this.stationActSubbranch = stationActSubbranch;
			}

			public AccountListBean() {
			}

			public AccountListBean(String stationActCompany,
					String stationActCode, String stationActTypeDesc,
					String stationActType, String stationActSubbranch) {
				this.stationActCompany = stationActCompany;
				this.stationActCode = stationActCode;
				this.stationActTypeDesc = stationActTypeDesc;
				this.stationActType = stationActType;
				this.stationActSubbranch = stationActSubbranch;
			}

			@Override
			public String toString() {
				return "AccountListBean [stationActCompany="
						+ stationActCompany + ", stationActCode="
						+ stationActCode + ", stationActTypeDesc="
						+ stationActTypeDesc + ", stationActType="
						+ stationActType + ", stationActSubbranch="
						+ stationActSubbranch + "]";
			}

		}
	}
}
