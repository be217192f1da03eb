/*
 * Holds a list of region entries, each an int id and a name kept in sheng. Unlike most entries
 * here, CityModelData has a constructor, so entries can also be built in code.
 */
package com.rensavia.umidai.model;

import java.io.Serializable;
import java.util.List;

/**
 * 省、市、县区列表
 */
public class CityModel {
	private List<CityModelData> data;

	public List<CityModelData> getData() {
		return data;
	}

	public static class CityModelData implements Serializable {
		private static final long serialVersionUID = 1L;

		private int id;// 地区id
		private String sheng;// 地区名称

		public CityModelData(int id, String sheng) {
			this.id = id;
			this.sheng = sheng;
		}

		public int getId() {
			return id;
		}

		public String getSheng() {
			return sheng;
		}
	}
}
