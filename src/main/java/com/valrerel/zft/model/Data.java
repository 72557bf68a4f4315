/*
 * Holds static category data for a fabric filter, shared by every instance in the process.
 * initGroups rebuilds the group list from two parallel arrays, initChilds fills a fixed map of
 * sub-items, and initGcategory empties the set. Each init clears its collection before filling it,
 * so any reference returned earlier sees the new contents rather than a separate copy.
 */
package com.valrerel.zft.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Data {
	public static List<Map<String, Object>> groups = new ArrayList<Map<String, Object>>();
	public static Map<String, List<KVDto>> childs = new HashMap<String, List<KVDto>>();
	public static Set<String> gcategory = new HashSet<String>();

	/**
	 * Index i pairs a label with catTypes[i], e.g. index 3 gives 用途 with TYPE_USER (8); both
	 * arrays must keep the same length or initGroups throws.
	 */
	public static String[] groupTexts = {"面料分类", "组织结构", "面料成分", "用途", "整理方式", "工艺风格", "流行风格", "手感", "面料花型"};

	public static Integer[] catTypes = {
			FabricType.TYPE_FABRIC_CAT,
			FabricType.TYPE_STRUCTURE_CAT,
			FabricType.TYPE_CONSTITUENT_CAT,
			FabricType.TYPE_USER,
			FabricType.TYPE_TIDY_WAY,
			FabricType.TYPE_CRAFT_STYLES,
			FabricType.TYPE_POPULAR_STYLES,
			FabricType.TYPE_HAND_FEELING,
			FabricType.TYPE_FLOWER,
	};

	public List<Map<String, Object>> initGroups() {
		groups.clear();
		for (int i = 0; i < groupTexts.length; i++) {
			Map<String, Object> group = new HashMap<String, Object>();
			group.put("name", groupTexts[i]);
			group.put("id", catTypes[i]);
			groups.add(group);
		}

		return groups;
	}

	public Map<String, List<KVDto>> initChilds(Map<String, List<KVDto>> maps) {
		// Puts fixed sample entries under keys "1" and "2", each a list of two KVDto items.
		childs.clear();
		List<KVDto> child = new ArrayList<KVDto>();
		KVDto kvDto = new KVDto();
		kvDto.setKey("1");
		kvDto.setValue("大类1");
		child.add(kvDto);
		KVDto kvDto1 = new KVDto();
		kvDto1.setKey("2");
		kvDto1.setValue("大类2");
		child.add(kvDto1);
		childs.put("1", child);

		List<KVDto> child1 = new ArrayList<KVDto>();
		KVDto kvDto3 = new KVDto();
		kvDto3.setKey("19");
		kvDto3.setValue("大类3");
		child1.add(kvDto3);
		KVDto kvDto4 = new KVDto();
		kvDto4.setKey("20");
		kvDto4.setValue("大类4");
		child1.add(kvDto4);
		childs.put("2", child1);
		return childs;
	}

	public Set<String> initGcategory() {
		gcategory.clear();
		return gcategory;
	}
}
