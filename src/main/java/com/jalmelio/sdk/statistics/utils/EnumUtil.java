/*
 * Holds integer-coded enums for serialisation type, data source and network status, each constant
 * keeping the fixed code passed to its constructor.
 */
package com.jalmelio.sdk.statistics.utils;

/**
 * 该类封装枚举类型
 */
public class EnumUtil {

	/**
	 * PB序列化类型
	 */
	public enum SerType {
		/**
		 * Codes are not consecutive (29 for multi_event_pb), so getValue, not ordinal(), gives the
		 * code.
		 */
		json(0), custom_event_pb(1), multi_event_pb(29);

		private int value;

		SerType(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * 数据来源
	 */
	public enum DataSource {
		//0 : 表示客户端上报的在线数据
		//1 : 表示客户端上报的离线数据
		//2 : 表示用户数据补传
		online(0),
		offline(1),
		delay(2);
		private int value;
		private DataSource(int value) {
			this.value = value;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * 网络状态
	 */
	public enum NetStatus {
		noNetStatus(0), wifiNetStatus(1), twoGNetStatus(2), threeGNetStatus(3),
		fourNetStatus(4);

		private int value;
		private NetStatus(int value) {
			this.value = value;
		}

	}
}
