/*
 * Part of the server stand-in (see StandInServer): customers, organisations, equipment and people.
 *
 * A "customers" row links two organisations: orgId applied to have customerId as its customer (of its
 * "type", 0 ordinary, 1 core); customerId agreed (status "1") and chose its own "customerType" for orgId.
 * Each side lists the other, under the type it chose. "talents" holds the résumés, "cvs" the résumés
 * pushed to an organisation, "equipment" what a school published.
 */
package standin;

import static standin.StandInServer.page;
import static standin.StandInServer.row;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class CustomerRoutes {

	static void register(StandInServer s) {
		s.route("/mobi/cus/cusList", r -> {
			String me = orgOf(s, r.need("userId")), type = r.need("type"), cusType = r.get("cusType");
			boolean salesman = "7".equals(s.need("users", "id", r.need("userId")).get("roleId")); // lists the customers assigned to them
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> c : s.table("customers")) {
				if (salesman && !r.need("userId").equals(c.get("staffId"))) {
					continue;
				}
				boolean applicant = me.equals(c.get("orgId")), agreed = "1".equals(c.get("status"));
				String other = String.valueOf(applicant ? c.get("customerId") : c.get("orgId"));
				Map<String, Object> org = s.find("orgs", "orgId", other);
				boolean listed = "2".equals(type) ? !agreed && me.equals(c.get("customerId"))
						: agreed && (applicant || me.equals(c.get("customerId"))) && type.equals(c.get(applicant ? "type" : "customerType"));
				if (listed && (cusType == null || cusType.equals(org.get("orgType"))) && (!r.has("keyword") || String.valueOf(org.get("name")).contains(r.get("keyword")))) {
					out.add(row("customerId", other, "ocId", c.get("ocId"), "name", org.get("name"), "logo", org.get("logo")));
				}
			}
			return page(out, r);
		});
		s.route("/mobi/cus/apply", r -> {
			String me = orgOf(s, r.need("userId")), other = r.need("customerId");
			if (me.equals(other)) {
				throw new StandInServer.Refusal("不能添加自己为客户");
			}
			s.need("orgs", "orgId", other);
			Map<String, Object> link = link(s, me, other);
			if (link != null) {
				throw new StandInServer.Refusal("1".equals(link.get("status")) ? "已经是客户" : "已经申请过了");
			}
			s.table("customers").add(row("ocId", s.newId(), "orgId", me, "customerId", other, "type", r.need("type"), "status", "0"));
			return "申请已发送";
		});
		s.route("/mobi/cus/agree", r -> {
			Map<String, Object> c = s.need("customers", "ocId", r.need("ocId"));
			if (!orgOf(s, r.need("userId")).equals(c.get("customerId")) || "1".equals(c.get("status"))) {
				throw new StandInServer.Refusal("没有待处理的申请");
			}
			c.put("customerType", r.need("type"));
			c.put("status", "1");
			return "已同意";
		});
		s.route("/mobi/dis/disCust", r -> {
			Map<String, Object> c = s.need("customers", "ocId", r.need("OCId"));
			c.put("staffId", s.need("users", "id", r.need("userId")).get("id"));
			return "分配成功";
		});
		s.route("/mobi/cus/searchOrg", r -> {
			String me = r.need("orgId"), type = r.get("type"), keyword = r.get("keyword") == null ? "" : r.get("keyword");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> org : s.table("orgs")) {
				String id = String.valueOf(org.get("orgId"));
				Map<String, Object> link = link(s, me, id);
				boolean kind = type == null || type.isEmpty() ? link != null && "1".equals(link.get("status")) : type.equals(org.get("orgType")) && !me.equals(id);
				if (kind && String.valueOf(org.get("name")).contains(keyword)) {
					out.add(org);
				}
			}
			return page(out, r);
		});
		s.route("/mobi/cus/getOrgDetail", r -> {
			Map<String, Object> org = s.need("orgs", "orgId", r.need("orgId"));
			return row("img", org.get("logo"), "mainBusiness", org.get("major"), "address", org.get("address"),
					"introduce", org.get("name") + "，联系电话 " + org.get("phone"), "orgType", org.get("orgType"));
		});

		s.route("/mobi/equipment/addEquipment", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<String> images = new ArrayList<>();
			for (String name : r.get("images") == null ? new String[0] : r.get("images").split(",")) {
				if (!name.isEmpty()) {
					images.add(name);
				}
			}
			s.table("equipment").add(row("id", s.newId(), "orgId", user.get("orgId"), "name", r.need("name"), "contactName", r.need("contactName"),
					"contactMobile", r.need("contactMobile"), "desc", r.get("desc"), "price", r.need("price"), "images", images,
					"status", "0", "createTime", FabricRoutes.now()));
			return "发布成功";
		});
		s.route("/mobi/equipment/getList", r -> {
			String org = orgOf(s, r.need("userId")), name = r.get("name") == null ? "" : r.get("name");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> e : s.table("equipment")) {
				if (("1".equals(r.get("isAll")) || org.equals(e.get("orgId"))) && String.valueOf(e.get("name")).contains(name)) {
					List<?> images = (List<?>) e.get("images");
					out.add(row("id", e.get("id"), "name", e.get("name"), "image", images.isEmpty() ? null : StandInServer.url(images.get(0)), "desc", e.get("desc"),
							"price", e.get("price"), "createTime", e.get("createTime"), "status", e.get("status")));
				}
			}
			return page(out, r);
		});
		s.route("/mobi/equipment/getDetail", r -> {
			Map<String, Object> e = s.need("equipment", "id", r.need("equipId"));
			List<Map<String, Object>> images = new ArrayList<>();
			for (Object name : (List<?>) e.get("images")) {
				images.add(row("image", StandInServer.url(name)));
			}
			return row("images", images, "name", e.get("name"), "contactName", e.get("contactName"), "contactMobile", e.get("contactMobile"), "desc", e.get("desc"));
		});

		s.route("/mobi/hr/getHRList", r -> {
			String keyword = r.get("keyword") == null ? "" : r.get("keyword");
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> t : s.where("talents", "type", r.intOr("type", 0))) {
				if ((t.get("name") + " " + t.get("specialty") + " " + t.get("academy")).contains(keyword)) {
					out.add(t);
				}
			}
			return page(out, r);
		});
		s.route("/mobi/hr/getCVList", r -> {
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> cv : s.where("cvs", "orgId", r.need("orgId"))) {
				Map<String, Object> t = new LinkedHashMap<>(s.need("talents", "userId", cv.get("userId")));
				t.put("addtime", cv.get("addtime"));
				out.add(t);
			}
			return page(out, r);
		});
		s.route("/mobi/hr/pushCV", r -> {
			String user = r.need("userId"), org = r.need("orgId");
			if (s.find("talents", "userId", user) == null) {
				throw new StandInServer.Refusal("请先完善简历");
			}
			for (Map<String, Object> cv : s.where("cvs", "orgId", org)) {
				if (user.equals(cv.get("userId"))) {
					throw new StandInServer.Refusal("已经推送过简历");
				}
			}
			s.need("orgs", "orgId", org);
			s.table("cvs").add(row("userId", user, "orgId", org, "addtime", FabricRoutes.now()));
			return "推送成功";
		});
		s.route("/mobi/hr/getHRDetail", r -> resume(talent(s, r.need("userId"))));
		s.route("/mobi/hr/update", r -> {
			Map<String, Object> t = talent(s, r.need("userId"));
			if (s.find("talents", "userId", t.get("userId")) == null) {
				s.table("talents").add(t);
			}
			if (r.get("logo") != null) {
				t.put("logo", r.get("logo"));
			}
			t.put("name", r.need("name"));
			for (String[] f : new String[][] { { "specialty", "specialty" }, { "sex", "sex" }, { "level", "level" }, { "introduce", "desc" } }) {
				t.put(f[1], r.get(f[0]));
			}
			return resume(t);
		});
		s.route("/mobi/hr/getHRDesc", r -> {
			Map<String, Object> t = s.need("talents", "userId", r.need("userId"));
			return new StandInServer.Page("<html><body><h1>" + t.get("name") + "</h1><p>" + t.get("academy") + " · " + t.get("specialty") + "</p><p>"
					+ t.get("sex") + " · " + t.get("level") + " · 求职地：" + t.get("location") + "</p><p>" + t.get("desc") + "</p></body></html>");
		});
	}

	/** The organisation of a user. */
	private static String orgOf(StandInServer s, String userId) throws StandInServer.Refusal {
		return String.valueOf(s.need("users", "id", userId).get("orgId"));
	}

	/** The "customers" row linking two organisations (either applied to the other), or null. */
	private static Map<String, Object> link(StandInServer s, String a, String b) {
		for (Map<String, Object> c : s.table("customers")) {
			if (a.equals(c.get("orgId")) && b.equals(c.get("customerId")) || b.equals(c.get("orgId")) && a.equals(c.get("customerId"))) {
				return c;
			}
		}
		return null;
	}

	/** Whether the organisation lists the other as its core customer (type 1), who may pay monthly. */
	static boolean coreCustomer(StandInServer s, Object org, Object customer) {
		Map<String, Object> c = link(s, String.valueOf(org), String.valueOf(customer));
		return c != null && "1".equals(c.get("status")) && "1".equals(c.get(String.valueOf(org).equals(c.get("orgId")) ? "type" : "customerType"));
	}

	/** A user's résumé, or a new one from the account (type 1 expert for role 17, else 0). */
	private static Map<String, Object> talent(StandInServer s, String userId) throws StandInServer.Refusal {
		Map<String, Object> t = s.find("talents", "userId", userId);
		if (t != null) {
			return t;
		}
		Map<String, Object> user = s.need("users", "id", userId);
		Map<String, Object> org = s.find("orgs", "orgId", user.get("orgId"));
		return row("userId", userId, "name", user.get("name"), "logo", user.get("logo"), "academy", org == null ? "" : org.get("name"),
				"type", "17".equals(user.get("roleId")) ? 1 : 0, "addtime", FabricRoutes.now());
	}

	private static Map<String, Object> resume(Map<String, Object> t) {
		return row("logo", t.get("logo"), "name", t.get("name"), "specialty", t.get("specialty"), "desc", t.get("desc"), "sex", t.get("sex"),
				"nianji_type", t.get("level"));
	}
}
