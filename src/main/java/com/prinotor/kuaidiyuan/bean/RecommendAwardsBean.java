/*
 * Carries one RecommendAwardsData body holding three Long amounts inside an errorCode and message
 * envelope. The classes store and return values without computing any of them.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;

public class RecommendAwardsBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private int errorCode;
	private String message;
	/**
	 * Null after the no-arg constructor until setData is called.
	 */
	private RecommendAwardsData data;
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
	public RecommendAwardsData getData() {
		return data;
	}
	public void setData(RecommendAwardsData data) {
		this.data = data;
	}
	public RecommendAwardsBean(){}
	
	public RecommendAwardsBean(int errorCode, String message,
			RecommendAwardsData data) {
		super();
		this.errorCode = errorCode;
		this.message = message;
		this.data = data;
	}
	@Override
	public String toString() {
		// Omits data, so logging the bean shows only the code and message. Call
		// getData().toString() to see the amounts.
		return "RecommendAwardsBean [errorCode=" + errorCode + ", message="
				+ message + "]";
	}
	
	/**
	 * A non-static inner class, so it must be created as bean.new RecommendAwardsData(...).
	 * Serializing it also writes the enclosing RecommendAwardsBean.
	 */
	public class RecommendAwardsData implements Serializable{
		private static final long serialVersionUID = 1L;
		/**
		 * All three amounts are boxed and start null. Unboxing an unset one, for example in
		 * arithmetic, throws NullPointerException.
		 */
		private Long recommenderReward;
		private Long beRecommenderReward;
		/**
		 * Stored as given. Nothing here adds recommenderReward and beRecommenderReward into it, so
		 * it can differ from their sum.
		 */
		private Long totalAcount;
		public Long getRecommenderReward() {
			return recommenderReward;
		}
		public void setRecommenderReward(Long recommenderReward) {
			this.recommenderReward = recommenderReward;
		}
		public Long getBeRecommenderReward() {
			return beRecommenderReward;
		}
		public void setBeRecommenderReward(Long beRecommenderReward) {
			this.beRecommenderReward = beRecommenderReward;
		}
		public Long getTotalAcount() {
			return totalAcount;
		}
		public void setTotalAcount(Long totalAcount) {
			this.totalAcount = totalAcount;
		}
		public RecommendAwardsData(){}
		
		public RecommendAwardsData(Long recommenderReward,
				Long beRecommenderReward, Long totalAcount) {
			super();
			this.recommenderReward = recommenderReward;
			this.beRecommenderReward = beRecommenderReward;
			this.totalAcount = totalAcount;
		}
		@Override
		public String toString() {
			return "RecommendAwardsData [recommenderReward="
					+ recommenderReward + ", beRecommenderReward="
					+ beRecommenderReward + ", totalAcount=" + totalAcount
					+ "]";
		}
	}
}
