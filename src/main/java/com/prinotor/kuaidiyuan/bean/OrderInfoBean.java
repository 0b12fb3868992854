/*
 * Holds one order as a serializable response envelope: an int errorCode and a message beside an
 * OrderInfoData body. The body carries addresses, coordinates, fee amounts, time strings and a
 * list of PictureUrl entries. The classes only store values: every method is a getter, a setter, a
 * constructor or a toString, with no validation, parsing or calculation between fields.
 * OrderInfoData and PictureUrl are non-static inner classes, so each instance is bound to an
 * instance of the class that encloses it. Printing runs downward only from OrderInfoData: its
 * toString includes the picture list, but the envelope's toString leaves the body out.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

public class OrderInfoBean implements Serializable {


	/**
	 * Fixed at 1L, so a recompile alone does not change the stream identifier; the serialized form
	 * of the envelope only stays readable while its fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String message;
	/**
	 * Stays null after the no-arg constructor until setData is called, and toString never prints
	 * it.
	 */
	private OrderInfoData data;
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
	public OrderInfoData getData() {
		return data;
	}
	public void setData(OrderInfoData data) {
		this.data = data;
	}
	public OrderInfoBean(){}
	
	public OrderInfoBean(int errorCode, String message, OrderInfoData data) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	@Override
	public String toString() {
		// Prints only errorCode and message; to see the order itself, call getData().toString(),
		// which must be guarded when data is null.
		return "OrderInfoBean [errorCode=" + errorCode + ", message=" + message
				+ "]";
	}
	/**
	 * As a non-static inner class, each instance keeps a hidden reference to an enclosing
	 * OrderInfoBean. Code outside the bean must create one as bean.new OrderInfoData(), and Java
	 * serialization writes that enclosing bean along with it. No serialVersionUID is declared
	 * here, so the runtime derives one from the class structure. Adding, removing or retyping any
	 * field changes that identifier, and previously serialized instances then fail to deserialize.
	 */
	public class OrderInfoData implements Serializable{
		private String pickupHouseNum;
		private String pickupProvince;
		/**
		 * Boxed Long and Double fields like this one start null and stay null unless set.
		 * Assigning one to a long or double, or using it in arithmetic, unboxes it and throws
		 * NullPointerException when it is null.
		 */
		private Long transportFee;
		private Double latitude;
		private Long speedBonus;
		private String shipperCity;
		private String pickupDistrict;
		private Long points;
		private String shipperPostalCode;
		private String shipperProvince;
		private String recipientPostalCode;
		/**
		 * Time values here and in the other String time fields are kept as raw text. Nothing in
		 * this class parses or checks their format.
		 */
		private String requestedAt;
		private String recipientProvince;
		private String recipientDistrict;
		private String recipientName;
		private Long commission;
		private String recipientAddress;
		/**
		 * The int fields countOfObjects, star, totalWeight and status default to 0. Unlike the
		 * boxed fields, they cannot show that a value was never set, because 0 means either.
		 */
		private int countOfObjects;
		private Double longitude;
		private Long serviceFee;
		private String quotedAt;
		private String recipientPhone;
		private String shipperToken;
		private int star;
		private Long otherFee;
		private String shipperName;
		private String message;
		private String shipperAddress;
		private Double courierLongitude;
		private Double courierLatitude;
		private String shipperPhone;
		private String shipperHouseNum;
		private String pickupCity;
		private String pickupAddress;
		private int totalWeight;
		private String paidAt;
		private Long writeBonus;
		private String shipperDistrict;
		private Long packagingFee;
		private String recipientCity;
		private String pickupPostalCode;
		private String order_id;
		private Long luckyDraw;
		private int status;
		private String expressNumber;
		private Long price;
		/**
		 * Null until set; the elements are PictureUrl inner instances, each tied to an
		 * OrderInfoData.
		 */
		private List<PictureUrl> picture;
		private String startBookTime;
		private String endBookTime;
		/**
		 * Held as a String rather than a number, as is remainSecond, so callers must parse it. A
		 * non-numeric value reaches them unchanged.
		 */
		private String noticeCrouierSecond;
		private String remainSecond;
		private String recipientHouseNum;
		/**
		 * These seven payment fields are capitalized, unlike the rest. Their accessors are still
		 * named getAliPay and setAliPay, and so on.
		 */
		private Long AliPay;
		private Long WeChat;
		private Long TopSpeed;
		private Long PaperSheet;
		private Long Cash;
		private Long Coupon;
		private Long Recommend;
		/**
		 * Stored exactly as given. No method sums price or the fee and bonus fields into it, so it
		 * can disagree with them.
		 */
		private Long totalPrice;
		private String channel;
		
		
		public String getPickupHouseNum() {
			return pickupHouseNum;
		}
		public void setPickupHouseNum(String pickupHouseNum) {
			this.pickupHouseNum = pickupHouseNum;
		}
		public String getPickupProvince() {
			return pickupProvince;
		}
		public void setPickupProvince(String pickupProvince) {
			this.pickupProvince = pickupProvince;
		}
		public Long getTransportFee() {
			return transportFee;
		}
		public void setTransportFee(Long transportFee) {
			this.transportFee = transportFee;
		}
		public Double getLatitude() {
			return latitude;
		}
		public void setLatitude(Double latitude) {
			this.latitude = latitude;
		}
		public Long getSpeedBonus() {
			return speedBonus;
		}
		public void setSpeedBonus(Long speedBonus) {
			this.speedBonus = speedBonus;
		}
		public String getShipperCity() {
			return shipperCity;
		}
		public void setShipperCity(String shipperCity) {
			this.shipperCity = shipperCity;
		}
		public String getPickupDistrict() {
			return pickupDistrict;
		}
		public void setPickupDistrict(String pickupDistrict) {
			this.pickupDistrict = pickupDistrict;
		}
		public Long getPoints() {
			return points;
		}
		public void setPoints(Long points) {
			this.points = points;
		}
		public String getShipperPostalCode() {
			return shipperPostalCode;
		}
		public void setShipperPostalCode(String shipperPostalCode) {
			this.shipperPostalCode = shipperPostalCode;
		}
		public String getShipperProvince() {
			return shipperProvince;
		}
		public void setShipperProvince(String shipperProvince) {
			this.shipperProvince = shipperProvince;
		}
		public String getRecipientPostalCode() {
			return recipientPostalCode;
		}
		public void setRecipientPostalCode(String recipientPostalCode) {
			this.recipientPostalCode = recipientPostalCode;
		}
		public String getRequestedAt() {
			return requestedAt;
		}
		public void setRequestedAt(String requestedAt) {
			this.requestedAt = requestedAt;
		}
		public String getRecipientProvince() {
			return recipientProvince;
		}
		public void setRecipientProvince(String recipientProvince) {
			this.recipientProvince = recipientProvince;
		}
		public String getRecipientDistrict() {
			return recipientDistrict;
		}
		public void setRecipientDistrict(String recipientDistrict) {
			this.recipientDistrict = recipientDistrict;
		}
		public String getRecipientName() {
			return recipientName;
		}
		public void setRecipientName(String recipientName) {
			this.recipientName = recipientName;
		}
		public Long getCommission() {
			return commission;
		}
		public void setCommission(Long commission) {
			this.commission = commission;
		}
		public String getRecipientAddress() {
			return recipientAddress;
		}
		public void setRecipientAddress(String recipientAddress) {
			this.recipientAddress = recipientAddress;
		}
		public int getCountOfObjects() {
			return countOfObjects;
		}
		public void setCountOfObjects(int countOfObjects) {
			this.countOfObjects = countOfObjects;
		}
		public Double getLongitude() {
			return longitude;
		}
		public void setLongitude(Double longitude) {
			this.longitude = longitude;
		}
		public Long getServiceFee() {
			return serviceFee;
		}
		public void setServiceFee(Long serviceFee) {
			this.serviceFee = serviceFee;
		}
		public String getQuotedAt() {
			return quotedAt;
		}
		public void setQuotedAt(String quotedAt) {
			this.quotedAt = quotedAt;
		}
		public String getRecipientPhone() {
			return recipientPhone;
		}
		public void setRecipientPhone(String recipientPhone) {
			this.recipientPhone = recipientPhone;
		}
		public String getShipperToken() {
			return shipperToken;
		}
		public void setShipperToken(String shipperToken) {
			this.shipperToken = shipperToken;
		}
		public int getStar() {
			return star;
		}
		public void setStar(int star) {
			this.star = star;
		}
		public Long getOtherFee() {
			return otherFee;
		}
		public void setOtherFee(Long otherFee) {
			this.otherFee = otherFee;
		}
		public String getShipperName() {
			return shipperName;
		}
		public void setShipperName(String shipperName) {
			this.shipperName = shipperName;
		}
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getShipperAddress() {
			return shipperAddress;
		}
		public void setShipperAddress(String shipperAddress) {
			this.shipperAddress = shipperAddress;
		}
		public Double getCourierLongitude() {
			return courierLongitude;
		}
		public void setCourierLongitude(Double courierLongitude) {
			this.courierLongitude = courierLongitude;
		}
		public Double getCourierLatitude() {
			return courierLatitude;
		}
		public void setCourierLatitude(Double courierLatitude) {
			this.courierLatitude = courierLatitude;
		}
		public String getShipperPhone() {
			return shipperPhone;
		}
		public void setShipperPhone(String shipperPhone) {
			this.shipperPhone = shipperPhone;
		}
		public String getShipperHouseNum() {
			return shipperHouseNum;
		}
		public void setShipperHouseNum(String shipperHouseNum) {
			this.shipperHouseNum = shipperHouseNum;
		}
		public String getPickupCity() {
			return pickupCity;
		}
		public void setPickupCity(String pickupCity) {
			this.pickupCity = pickupCity;
		}
		public String getPickupAddress() {
			return pickupAddress;
		}
		public void setPickupAddress(String pickupAddress) {
			this.pickupAddress = pickupAddress;
		}
		public int getTotalWeight() {
			return totalWeight;
		}
		public void setTotalWeight(int totalWeight) {
			this.totalWeight = totalWeight;
		}
		public String getPaidAt() {
			return paidAt;
		}
		public void setPaidAt(String paidAt) {
			this.paidAt = paidAt;
		}
		public Long getWriteBonus() {
			return writeBonus;
		}
		public void setWriteBonus(Long writeBonus) {
			this.writeBonus = writeBonus;
		}
		public String getShipperDistrict() {
			return shipperDistrict;
		}
		public void setShipperDistrict(String shipperDistrict) {
			this.shipperDistrict = shipperDistrict;
		}
		public Long getPackagingFee() {
			return packagingFee;
		}
		public void setPackagingFee(Long packagingFee) {
			this.packagingFee = packagingFee;
		}
		public String getRecipientCity() {
			return recipientCity;
		}
		public void setRecipientCity(String recipientCity) {
			this.recipientCity = recipientCity;
		}
		public String getPickupPostalCode() {
			return pickupPostalCode;
		}
		public void setPickupPostalCode(String pickupPostalCode) {
			this.pickupPostalCode = pickupPostalCode;
		}
		public String getOrder_id() {
			return order_id;
		}
		public void setOrder_id(String order_id) {
			this.order_id = order_id;
		}
		public Long getLuckyDraw() {
			return luckyDraw;
		}
		public void setLuckyDraw(Long luckyDraw) {
			this.luckyDraw = luckyDraw;
		}
		public int getStatus() {
			return status;
		}
		public void setStatus(int status) {
			this.status = status;
		}
		public String getExpressNumber() {
			return expressNumber;
		}
		public void setExpressNumber(String expressNumber) {
			this.expressNumber = expressNumber;
		}
		public Long getPrice() {
			return price;
		}
		public void setPrice(Long price) {
			this.price = price;
		}
		/**
		 * Returns the stored list itself, not a copy, so changes made through it alter this
		 * object.
		 */
		public List<PictureUrl> getPicture() {
			return picture;
		}
		public void setPicture(List<PictureUrl> picture) {
			this.picture = picture;
		}
	
		public String getStartBookTime() {
			return startBookTime;
		}
		public void setStartBookTime(String startBookTime) {
			this.startBookTime = startBookTime;
		}
		public String getEndBookTime() {
			return endBookTime;
		}
		public void setEndBookTime(String endBookTime) {
			this.endBookTime = endBookTime;
		}
		public String getNoticeCrouierSecond() {
			return noticeCrouierSecond;
		}
		public void setNoticeCrouierSecond(String noticeCrouierSecond) {
			this.noticeCrouierSecond = noticeCrouierSecond;
		}
		public String getRemainSecond() {
			return remainSecond;
		}
		public void setRemainSecond(String remainSecond) {
			this.remainSecond = remainSecond;
		}
		public String getRecipientHouseNum() {
			return recipientHouseNum;
		}
		public void setRecipientHouseNum(String recipientHouseNum) {
			this.recipientHouseNum = recipientHouseNum;
		}
		public Long getAliPay() {
			return AliPay;
		}
		/**
		 * The parameter aliPay differs from the field AliPay only in case, so the bare name on the
		 * left resolves to the field. If the parameter were renamed to AliPay, the line would
		 * assign the parameter to itself and the field would stay null.
		 */
		public void setAliPay(Long aliPay) {
			AliPay = aliPay;
		}
		public Long getWeChat() {
			return WeChat;
		}
		public void setWeChat(Long weChat) {
			WeChat = weChat;
		}
		public Long getTopSpeed() {
			return TopSpeed;
		}
		public void setTopSpeed(Long topSpeed) {
			TopSpeed = topSpeed;
		}
		public Long getPaperSheet() {
			return PaperSheet;
		}
		public void setPaperSheet(Long paperSheet) {
			PaperSheet = paperSheet;
		}
		public Long getCash() {
			return Cash;
		}
		public void setCash(Long cash) {
			Cash = cash;
		}
		public Long getCoupon() {
			return Coupon;
		}
		public void setCoupon(Long coupon) {
			Coupon = coupon;
		}
		public Long getRecommend() {
			return Recommend;
		}
		public void setRecommend(Long recommend) {
			Recommend = recommend;
		}
		
		public String getChannel() {
			return channel;
		}
		public void setChannel(String channel) {
			this.channel = channel;
		}
		
		public Long getTotalPrice() {
			return totalPrice;
		}
		public void setTotalPrice(Long totalPrice) {
			this.totalPrice = totalPrice;
		}
		/**
		 * Leaves every String, Long, Double and List field null and the four int fields at 0.
		 * Values then arrive only through the setters.
		 */
		public OrderInfoData(){}
		
		/**
		 * Positional constructor with sixty-one parameters, many of them runs of the same type
		 * (String, Long). Swapping two neighbours, such as shipperCity and pickupDistrict, still
		 * compiles and silently stores values in the wrong fields. The argument order must match
		 * this list exactly.
		 */
		public OrderInfoData(String pickupHouseNum, String pickupProvince,
				Long transportFee, Double latitude, Long speedBonus,
				String shipperCity, String pickupDistrict, Long points,
				String shipperPostalCode, String shipperProvince,
				String recipientPostalCode, String requestedAt,
				String recipientProvince, String recipientDistrict,
				String recipientName, Long commission, String recipientAddress,
				int countOfObjects, Double longitude, Long serviceFee,
				String quotedAt, String recipientPhone, String shipperToken,
				int star, Long otherFee, String shipperName, String message,
				String shipperAddress, Double courierLongitude,
				Double courierLatitude, String shipperPhone,
				String shipperHouseNum, String pickupCity,
				String pickupAddress, int totalWeight, String paidAt,
				Long writeBonus, String shipperDistrict, Long packagingFee,
				String recipientCity, String pickupPostalCode, String order_id,
				Long luckyDraw, int status, String expressNumber, Long price,
				List<PictureUrl> picture, String startBookTime,
				String endBookTime, String noticeCrouierSecond,
				String remainSecond, String recipientHouseNum, Long aliPay,
				Long weChat, Long topSpeed, Long paperSheet, Long cash,
				Long coupon, Long recommend, Long totalPrice,String channel) {
			super();
			this.pickupHouseNum = pickupHouseNum;
			this.pickupProvince = pickupProvince;
			this.transportFee = transportFee;
			this.latitude = latitude;
			this.speedBonus = speedBonus;
			this.shipperCity = shipperCity;
			this.pickupDistrict = pickupDistrict;
			this.points = points;
			this.shipperPostalCode = shipperPostalCode;
			this.shipperProvince = shipperProvince;
			this.recipientPostalCode = recipientPostalCode;
			this.requestedAt = requestedAt;
			this.recipientProvince = recipientProvince;
			this.recipientDistrict = recipientDistrict;
			this.recipientName = recipientName;
			this.commission = commission;
			this.recipientAddress = recipientAddress;
			this.countOfObjects = countOfObjects;
			this.longitude = longitude;
			this.serviceFee = serviceFee;
			this.quotedAt = quotedAt;
			this.recipientPhone = recipientPhone;
			this.shipperToken = shipperToken;
			this.star = star;
			this.otherFee = otherFee;
			this.shipperName = shipperName;
			this.message = message;
			this.shipperAddress = shipperAddress;
			this.courierLongitude = courierLongitude;
			this.courierLatitude = courierLatitude;
			this.shipperPhone = shipperPhone;
			this.shipperHouseNum = shipperHouseNum;
			this.pickupCity = pickupCity;
			this.pickupAddress = pickupAddress;
			this.totalWeight = totalWeight;
			this.paidAt = paidAt;
			this.writeBonus = writeBonus;
			this.shipperDistrict = shipperDistrict;
			this.packagingFee = packagingFee;
			this.recipientCity = recipientCity;
			this.pickupPostalCode = pickupPostalCode;
			this.order_id = order_id;
			this.luckyDraw = luckyDraw;
			this.status = status;
			this.expressNumber = expressNumber;
			this.price = price;
			// Keeps the caller's list reference, so later additions or removals by the caller show
			// up in this object.
			this.picture = picture;
			this.startBookTime = startBookTime;
			this.endBookTime = endBookTime;
			this.noticeCrouierSecond = noticeCrouierSecond;
			this.remainSecond = remainSecond;
			this.recipientHouseNum = recipientHouseNum;
			// These seven assignments omit this because the capitalized field names differ from
			// the lower-case parameters. Java resolves the left-hand names to the fields.
			AliPay = aliPay;
			WeChat = weChat;
			TopSpeed = topSpeed;
			PaperSheet = paperSheet;
			Cash = cash;
			Coupon = coupon;
			Recommend = recommend;
			this.totalPrice = totalPrice;
			this.channel = channel;
			
		}
		
		
		@Override
		public String toString() {
			// Concatenates every field in declaration order, printing "null" for unset references.
			// The picture list is rendered by List.toString, which calls PictureUrl.toString on
			// each element.
			return "OrderInfoData [pickupHouseNum=" + pickupHouseNum
					+ ", pickupProvince=" + pickupProvince + ", transportFee="
					+ transportFee + ", latitude=" + latitude
					+ ", speedBonus=" + speedBonus + ", shipperCity="
					+ shipperCity + ", pickupDistrict=" + pickupDistrict
					+ ", points=" + points + ", shipperPostalCode="
					+ shipperPostalCode + ", shipperProvince="
					+ shipperProvince + ", recipientPostalCode="
					+ recipientPostalCode + ", requestedAt=" + requestedAt
					+ ", recipientProvince=" + recipientProvince
					+ ", recipientDistrict=" + recipientDistrict
					+ ", recipientName=" + recipientName + ", commission="
					+ commission + ", recipientAddress=" + recipientAddress
					+ ", countOfObjects=" + countOfObjects + ", longitude="
					+ longitude + ", serviceFee=" + serviceFee + ", quotedAt="
					+ quotedAt + ", recipientPhone=" + recipientPhone
					+ ", shipperToken=" + shipperToken + ", star=" + star
					+ ", otherFee=" + otherFee + ", shipperName=" + shipperName
					+ ", message=" + message + ", shipperAddress="
					+ shipperAddress + ", courierLongitude=" + courierLongitude
					+ ", courierLatitude=" + courierLatitude + ", shipperPhone="
					+ shipperPhone + ", shipperHouseNum=" + shipperHouseNum
					+ ", pickupCity=" + pickupCity + ", pickupAddress="
					+ pickupAddress + ", totalWeight=" + totalWeight
					+ ", paidAt=" + paidAt + ", writeBonus=" + writeBonus
					+ ", shipperDistrict=" + shipperDistrict + ", packagingFee="
					+ packagingFee + ", recipientCity=" + recipientCity
					+ ", pickupPostalCode=" + pickupPostalCode + ", order_id="
					+ order_id + ", luckyDraw=" + luckyDraw + ", status="
					+ status + ", expressNumber=" + expressNumber + ", price="
					+ price + ", picture=" + picture + ", startBookTime="
					+ startBookTime + ", endBookTime=" + endBookTime
					+ ", noticeCrouierSecond=" + noticeCrouierSecond
					+ ", remainSecond=" + remainSecond + ", recipientHouseNum="
					+ recipientHouseNum + ", AliPay=" + AliPay + ", WeChat="
					+ WeChat + ", TopSpeed=" + TopSpeed + ", PaperSheet="
					+ PaperSheet + ", Cash=" + Cash + ", Coupon=" + Coupon
					+ ", Recommend=" + Recommend + ", totalPrice=" + totalPrice
					+", channel=" + channel + "]";
		}


		/**
		 * Nested one level deeper as a non-static inner class, so each entry refers to an
		 * OrderInfoData, which in turn refers to an OrderInfoBean. It has to be created as
		 * data.new PictureUrl(...). Serializing an entry writes both enclosing objects too, so it
		 * depends on OrderInfoData's derived identifier despite the fixed one declared here.
		 */
		public class PictureUrl implements Serializable{
			private static final long serialVersionUID = 1L;
			private String imageURL;
			private String maxImageURL;
			public String getImageURL() {
				return imageURL;
			}
			public void setImageURL(String imageURL) {
				this.imageURL = imageURL;
			}
			public String getMaxImageURL() {
				return maxImageURL;
			}
			public void setMaxImageURL(String maxImageURL) {
				this.maxImageURL = maxImageURL;
			}
			
			public PictureUrl(){}
			
			public PictureUrl(String imageURL, String maxImageURL) {
				super();
				this.imageURL = imageURL;
				this.maxImageURL = maxImageURL;
			}
			@Override
			public String toString() {
				// Builds the text that appears for each element inside OrderInfoData's picture
				// list output.
				return "PictureUrl [imageURL=" + imageURL + ", maxImageURL="
						+ maxImageURL + "]";
			}	
		}
	}
}
