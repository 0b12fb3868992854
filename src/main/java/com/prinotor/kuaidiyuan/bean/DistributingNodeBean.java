/*
 * Maps the station-search response, where data wraps the stations list. Each station carries the
 * place fields the search returns: its ID, its name, its city and district with the district code,
 * and its address text.
 */
package com.prinotor.kuaidiyuan.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 配送站点搜索（courier/find_station_v2）返回：data.stations 为站点列表
 */
public class DistributingNodeBean implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null if the response has no data object, so getData().getStations() needs a check first.
	 */
	private DistributingNodeData data;

	public DistributingNodeData getData() {
		return data;
	}

	public class DistributingNodeData implements Serializable {

		private static final long serialVersionUID = 1L;

		/**
		 * Each element is an inner class of DistributingNodeData, which is itself an inner class
		 * of the outer bean.
		 */
		private List<DistributingNodeStations> stations;

		public List<DistributingNodeStations> getStations() {
			return stations;
		}

		/**
		 * 一个站点（高德POI的字段）
		 */
		public class DistributingNodeStations implements Serializable {

			private static final long serialVersionUID = 1L;

			private String poiId; // 站点POI ID
			private String title; // 站点名称
			private String cityName; // 城市
			private String adName; // 区县
			private String adCode; // 区县编码
			private String snippet; // 地址

			public String getPoiId() {
				return poiId;
			}

			public String getTitle() {
				return title;
			}

			public String getCityName() {
				return cityName;
			}

			public String getAdName() {
				return adName;
			}

			public String getAdCode() {
				return adCode;
			}

			public String getSnippet() {
				return snippet;
			}
		}
	}
}
