/*
 * Part of the server stand-in (see StandInServer): fabrics, ready stock, staff assignment, sample cart, pushes to customers.
 * Its tables as others read them: "fabrics" (orgId the owner; listDto gives the FabricListDto), "cart" (userId, fabricId,
 * num, price), "pushes" (userId, orgId, fabrics "id:price,…", customerIds "orgId,…", remark, requireId, createTime).
 */
package standin;

import static standin.StandInServer.page;
import static standin.StandInServer.row;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Registers the fabric handlers on the given server, and each handler reads or changes the
 * server's in-memory row tables through s.need, s.where, s.find and s.table. The listing and
 * search handlers gather rows, filter them by category, and with getFabricList optionally sort
 * them: orderBy "2" sorts on the createTime string descending and "3" on viewCount descending.
 * They then page the rows and map them through listDto, which fills absent fields with "". For
 * staff other than roles 5 and 19, assigned fabrics are copies with the assigned price, so stored
 * fabrics keep their own. pushedTo keeps the first copy of each fabric id, so the newest push's
 * price wins. addFavourite toggles: "0" when removed, "1" when added.
 */
class FabricRoutes {

	static void register(StandInServer s) {
		s.route("/mobi/fabric/getFabricList", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> out = new ArrayList<>();
			switch (r.need("type")) {
			case "1": // my fabrics
				out = s.where("fabrics", "orgId", user.get("orgId"));
				break;
			case "2": // assigned fabrics: a boss assigns the organisation's, staff see theirs at the assigned price
				if (Arrays.asList("5", "19").contains(String.valueOf(user.get("roleId")))) {
					out = s.where("fabrics", "orgId", user.get("orgId"));
					break;
				}
				for (Map<String, Object> assign : s.where("fabricAssigns", "staffId", user.get("id"))) {
					Map<String, Object> fabric = new LinkedHashMap<>(s.need("fabrics", "id", assign.get("fabricId")));
					fabric.put("price", assign.get("price"));
					out.add(fabric);
				}
				break;
			case "3": // an organisation's fabrics, by default the user's own
				out = s.where("fabrics", "orgId", r.get("orgId") == null ? user.get("orgId") : r.get("orgId"));
				break;
			case "4": // recommended: pushed to the user's organisation
				out = pushedTo(s, user);
				break;
			case "5": // favourites
				for (Map<String, Object> fav : s.where("favourites", "userId", user.get("id"))) {
					out.add(s.need("fabrics", "id", fav.get("fabricId")));
				}
				break;
			default:
				throw new StandInServer.Refusal("未知的类型");
			}
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> f : out) {
				if (r.get("selfType") == null || cats(f).contains(r.get("selfType"))) {
					rows.add(f);
				}
			}
			if ("2".equals(r.get("orderBy"))) { // newest
				rows.sort(Comparator.comparing((Map<String, Object> f) -> String.valueOf(f.get("createTime"))).reversed());
			}
			if ("3".equals(r.get("orderBy"))) { // most viewed
				rows.sort(Comparator.comparing((Map<String, Object> f) -> Long.valueOf(String.valueOf(f.get("viewCount")))).reversed());
			}
			return listDtos(page(rows, r));
		});
		s.route("/mobi/fabric/searchFabric", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> from = "0".equals(r.get("type")) ? s.where("fabrics", "orgId", user.get("orgId"))
					: "2".equals(r.get("type")) ? pushedTo(s, user) : s.table("fabrics");
			String keyword = r.get("keyword") == null ? "" : r.get("keyword");
			List<Map<String, Object>> rows = new ArrayList<>();
			for (Map<String, Object> f : from) {
				boolean match = String.valueOf(f.get("name")).contains(keyword);
				for (String ids : new String[] { "catIds", "catIds1", "catIds2", "catIds3", "catIds4" }) {
					if (r.has(ids)) {
						match &= !Collections.disjoint(cats(f), Arrays.asList(r.get(ids).split(",")));
					}
				}
				if (match) {
					rows.add(f);
				}
			}
			return listDtos(page(rows, r));
		});
		s.route("/mobi/fabric/getCat", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			String pid = r.get("pid") == null ? "0" : r.get("pid"), orgId = r.get("orgId");
			for (Map<String, Object> cat : s.where("cats", "catType", r.need("catType"))) {
				if (pid.equals(cat.get("pid")) && (orgId == null || orgId.isEmpty() || cat.get("orgId") == null || orgId.equals(cat.get("orgId")))) {
					out.add(row("key", cat.get("key"), "value", cat.get("value")));
				}
			}
			return out;
		});
		s.route("/mobi/fabric/getFabricUnit", r -> s.table("units"));
		s.route("/mobi/fabric/getFabricDetail", r -> {
			Map<String, Object> f = s.need("fabrics", "id", r.need("fabricId"));
			Map<String, Object> d = listDto(f);
			List<String> catNames = new ArrayList<>();
			for (Map<String, Object> cat : s.table("cats")) {
				if (cats(f).contains(String.valueOf(cat.get("key")))) {
					catNames.add(String.valueOf(cat.get("value")));
				}
			}
			d.put("cat", String.join(" ", catNames));
			d.put("org", s.find("orgs", "orgId", f.get("orgId")));
			for (String field : new String[] { "fabricNo", "width", "faw", "desc", "mobile" }) {
				d.put(field, f.containsKey(field) ? f.get(field) : "");
			}
			for (String field : new String[] { "specifications", "designerAttributes", "testReport", "images" }) {
				d.put(field, f.containsKey(field) ? f.get(field) : new ArrayList<>());
			}
			List<Map<String, Object>> deals = new ArrayList<>(); // the orders that hold the fabric
			for (Map<String, Object> order : OrderRoutes.newestFirst(s.table("orders"))) {
				for (Map<String, Object> line : OrderRoutes.items(order)) {
					if (String.valueOf(line.get("productId")).equals(f.get("id"))) {
						deals.add(row("orgName", order.get("orderName"), "num", line.get("num"), "price", line.get("fee"), "createTime", order.get("orderTime")));
					}
				}
			}
			d.put("deals", deals);
			d.put("fav", favourite(s, r.need("userId"), f.get("id")) != null);
			return d;
		});
		s.route("/mobi/fabric/addFavourite", r -> {
			Map<String, Object> fav = favourite(s, r.need("userId"), s.need("fabrics", "id", r.need("fabricId")).get("id"));
			if (fav != null) {
				s.table("favourites").remove(fav);
				return "0";
			}
			s.table("favourites").add(row("userId", r.need("userId"), "fabricId", r.need("fabricId")));
			return "1";
		});
		s.route("/mobi/fabric/updateFabric", r -> {
			Map<String, Object> f = s.need("fabrics", "id", r.need("fabricId"));
			f.put("name", r.need("name"));
			f.put("mobile", r.need("mobi"));
			f.put("desc", r.get("desc"));
			f.put("price", r.need("price"));
			f.put("stock", r.need("stock"));
			List<Map<String, Object>> images = new ArrayList<>();
			for (String image : r.has("images") ? r.get("images").split(",") : new String[0]) {
				images.add(row("image", imageUrl(s, image)));
			}
			f.put("images", images);
			if (r.get("unit") != null) {
				f.put("unit", s.need("units", "key", r.get("unit")).get("value"));
			}
			return "修改成功";
		});
		s.route("/mobi/fabric/addActuals", r -> {
			s.table("actuals").add(0, row("id", s.newId(), "orgId", s.need("orgs", "orgId", r.need("orgId")).get("orgId"),
					"proName", r.need("proName"), "mobile", r.need("mobi"), "name", r.need("name"), "elements", r.get("elements"),
					"price", r.need("price"), "num", r.need("stock"), "pic", r.has("pic") ? imageUrl(s, r.get("pic")) : "",
					"createTime", now()));
			return "发布成功";
		});
		s.route("/mobi/fabric/getActuals", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> a : page(s.where("actuals", "orgId", r.need("orgId")), r)) {
				out.add(row("id", a.get("id"), "type", "1", "name", a.get("proName"), "price", a.get("price"), "stock", a.get("num"),
						"image", a.get("pic"), "companyid", a.get("orgId"), "createTime", a.get("createTime")));
			}
			return out;
		});
		s.route("/mobi/fabric/getActualDetail", r -> s.need("actuals", "id", r.need("id")));
		s.route("/mobi/fabric/deleteActuals", r -> {
			s.table("actuals").remove(s.need("actuals", "id", r.need("id")));
			return "删除成功";
		});
		s.route("/mobi/dis/getStaffList", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> staff : s.where("users", "orgId", user.get("orgId"))) {
				if (staff != user) {
					out.add(row("key", staff.get("id"), "value", staff.get("name")));
				}
			}
			return out;
		});
		s.route("/mobi/dis/disFabric", r -> {
			Map<String, Object> staff = s.need("users", "id", r.need("userId"));
			Map<String, Object> fabric = s.need("fabrics", "id", r.need("fabricId"));
			s.table("fabricAssigns").removeIf(a -> a.get("fabricId").equals(fabric.get("id")) && a.get("staffId").equals(staff.get("id")));
			s.table("fabricAssigns").add(row("fabricId", fabric.get("id"), "staffId", staff.get("id"), "type", r.need("type"), "price", r.need("price")));
			return "分配成功";
		});
		s.route("/mobi/purchase/addCart", r -> {
			s.table("cart").add(row("id", s.newId(), "userId", s.need("users", "id", r.need("userId")).get("id"),
					"fabricId", s.need("fabrics", "id", r.need("fabricId")).get("id"), "num", r.need("num"), "price", r.need("price")));
			return "已加入采购清单";
		});
		s.route("/mobi/push/push", r -> { // kept as posted: fabrics "id:price,…", customerIds "orgId,…" (OrderRoutes.pushedFabrics reads them)
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			for (String pair : r.need("fabrics").split(",")) {
				s.need("fabrics", "id", pair.split(":")[0]);
			}
			s.table("pushes").add(row("id", s.newId(), "userId", user.get("id"), "orgId", user.get("orgId"), "fabrics", r.need("fabrics"),
					"customerIds", r.need("customerIds"), "remark", r.get("remark"), "requireId", r.get("requireId"), "createTime", now()));
			return "推送成功";
		});
	}

	/** The fabrics pushed to the user's organisation, newest push first, at the pushed price. */
	private static List<Map<String, Object>> pushedTo(StandInServer s, Map<String, Object> user) {
		List<Map<String, Object>> out = new ArrayList<>();
		Set<Object> seen = new HashSet<>();
		for (Map<String, Object> push : OrderRoutes.newestFirst(s.table("pushes"))) {
			if (OrderRoutes.list(push.get("customerIds")).contains(String.valueOf(user.get("orgId")))) {
				for (Map<String, Object> f : OrderRoutes.pushedFabrics(s, push)) {
					if (seen.add(f.get("id"))) {
						out.add(f);
					}
				}
			}
		}
		return out;
	}

	private static Map<String, Object> favourite(StandInServer s, String userId, Object fabricId) {
		for (Map<String, Object> fav : s.where("favourites", "userId", userId)) {
			if (fav.get("fabricId").equals(fabricId)) {
				return fav;
			}
		}
		return null;
	}

	@SuppressWarnings("unchecked")
	private static List<String> cats(Map<String, Object> fabric) {
		return fabric.containsKey("cats") ? (List<String>) fabric.get("cats") : new ArrayList<>();
	}

	/** An image the app sends back: an upload's name, or the URL of one it was given. */
	private static String imageUrl(StandInServer s, String image) throws StandInServer.Refusal {
		if (!image.startsWith("http") && !s.uploads.containsKey(image)) {
			throw new StandInServer.Refusal("图片不存在：" + image);
		}
		return image.startsWith("http") ? image : s.store(image, s.uploads.get(image));
	}

	static List<Map<String, Object>> listDtos(List<Map<String, Object>> fabrics) {
		List<Map<String, Object>> out = new ArrayList<>();
		for (Map<String, Object> f : fabrics) {
			out.add(listDto(f));
		}
		return out;
	}

	/** A fabric as FabricListDto: type "1" ready stock, "2" futures; companyid the owner. */
	static Map<String, Object> listDto(Map<String, Object> f) {
		Map<String, Object> d = row("id", f.get("id"), "companyid", f.get("orgId"));
		for (String field : new String[] { "type", "name", "price", "unit", "stock", "image", "priceArea", "viewCount", "createTime", "buyCount" }) {
			d.put(field, f.containsKey(field) ? f.get(field) : "");
		}
		return d;
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}
}
