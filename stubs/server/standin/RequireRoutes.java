/*
 * Part of the server stand-in (see StandInServer): needs, offers and quotes.
 *
 * "requires": fabric needs (addFabricRequire: title, memo, images) and requirements with items (the
 * fabric-library application, addRequire), both addressed to suppliers (supplierIds; none named: open to every supplier); "requireOffers":
 * one supplier's offer on one of them, its quotes in "records" (newest first); "otherRequires": equipment
 * (type 1), recruitment (2) and expert (3) needs; "offers": quotes on pushed fabrics, records oldest first. Orders are
 * OrderRoutes' ("orders"); pushes FabricRoutes' ("pushes").
 */
package standin;

import static standin.StandInServer.row;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A need in "requires" starts at statement "1"; deny sets it to "2", and agree sets "3", after
 * which offering and agree refuse it. Offering on a need puts a new quote at the front of that
 * organisation's requireOffers row, priced as each posted price times the item's num. Quotes on
 * pushed fabrics go into "offers" through addRecord, which appends and starts the total at the
 * carriage fee. agreed() refuses further deny or agree once any record has status 1. When agree is
 * given an addressId, it orders the last quote through OrderRoutes.order and overwrites the
 * computed total with that quote's totalPrice.
 */
class RequireRoutes {

	static void register(StandInServer s) {
		s.route("/mobi/require/addFabricRequire", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> need = newRequire(s, user, r.need("supplierIds"), r.need("remark"));
			need.put("title", r.need("title"));
			List<String> images = new ArrayList<>();
			for (String name : r.need("images").split(",")) {
				// the screen sends the names the uploads were stored under
				images.add(name.startsWith("http") ? name : StandInServer.url(name));
			}
			need.put("images", images);
			return "发布成功";
		});
		s.route("/mobi/require/addRequire", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> items = new ArrayList<>();
			for (String item : r.need("items").split(";")) {
				String[] f = item.split(",", 5); // name, price, num, unit, image
				if (f.length < 5) {
					throw new StandInServer.Refusal("需求详情不完整");
				}
				items.add(row("id", s.newId(), "image", f[4], "name", f[0], "num", f[2], "unit", f[3]));
			}
			newRequire(s, user, r.get("supplierIds"), r.get("memo")).put("items", items);
			return "申请已提交";
		});
		s.route("/mobi/require/addMachineRequire", r -> other(s, r, "1", r.need("pic")));
		s.route("/mobi/require/addStudentRequire", r -> other(s, r, "2", ""));
		s.route("/mobi/require/addExpertRequire", r -> other(s, r, "3", ""));
		s.route("/mobi/require/getOtherRequires", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> out = new ArrayList<>();
			// a school receives the others' needs (type = 1 waiting, 2 accepted, 3 refused); everyone else lists their own of a type
			boolean received = "3".equals(user.get("type")) && "2".equals(r.get("requestFrom"));
			for (Map<String, Object> need : s.table("otherRequires")) {
				if (received ? !"3".equals(need.get("orgType")) && r.need("type").equals(need.get("status"))
						: user.get("orgId").equals(need.get("orgId")) && r.need("type").equals(need.get("type"))) {
					out.add(0, need);
				}
			}
			return StandInServer.page(out, r);
		});
		s.route("/mobi/require/getFabricRequireList", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			boolean supplier = "1".equals(user.get("type"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> need : s.table("requires")) {
				boolean mine = supplier ? OrderRoutes.list(need.get("supplierIds")).isEmpty() || OrderRoutes.list(need.get("supplierIds")).contains(user.get("orgId"))
						: user.get("orgId").equals(need.get("orgId"));
				List<Map<String, Object>> offers = s.where("requireOffers", "requireId", need.get("id"));
				if (supplier) {
					offers.removeIf(o -> !user.get("orgId").equals(o.get("orgId")));
				}
				boolean related = !offers.isEmpty() || pushed(s, need, supplier ? user.get("orgId") : null);
				if (mine && related == "1".equals(r.need("isRelatived"))) {
					Map<String, Object> shown = new LinkedHashMap<>(need);
					shown.put("offerCount", String.valueOf(supplier ? offers.isEmpty() ? 0 : ((List<?>) offers.get(0).get("records")).size() : offers.size()));
					out.add(0, shown);
				}
			}
			return StandInServer.page(out, r);
		});
		s.route("/mobi/require/getRequireOffers", r -> {
			Map<String, Object> need = s.need("requires", "id", r.need("requireId"));
			List<Map<String, Object>> offers = new ArrayList<>();
			for (Map<String, Object> offer : s.where("requireOffers", "requireId", need.get("id"))) {
				offers.add(row("orgId", Long.valueOf((String) offer.get("orgId")), "orgName", offer.get("orgName"), "requireId", Long.valueOf((String) need.get("id"))));
			}
			Map<String, Object> out = new LinkedHashMap<>(need);
			out.put("offerCount", String.valueOf(offers.size()));
			out.put("offers", offers);
			return out;
		});
		s.route("/mobi/require/getFabricRequireDetail", r -> {
			Map<String, Object> need = s.need("requires", "id", r.need("requireId"));
			Map<String, Object> offer = requireOffer(s, need.get("id"), r.need("orgId"));
			List<?> records = offer == null ? new ArrayList<>() : (List<?>) offer.get("records");
			Map<String, Object> out = new LinkedHashMap<>(need);
			out.put("offerCount", String.valueOf(records.size()));
			out.put("records", records);
			return out;
		});
		s.route("/mobi/require/offering", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> need = s.need("requires", "id", r.need("requireId"));
			if ("3".equals(need.get("statement"))) {
				throw new StandInServer.Refusal("该需求已成交");
			}
			Map<String, Object> offer = requireOffer(s, need.get("id"), user.get("orgId"));
			if (offer == null) {
				offer = row("offerId", s.newId(), "requireId", need.get("id"), "orgId", user.get("orgId"), "orgName", OrderRoutes.orgName(s, user.get("orgId")),
						"records", new ArrayList<>());
				s.table("requireOffers").add(offer);
			}
			List<Map<String, Object>> singles = new ArrayList<>();
			BigDecimal total = BigDecimal.ZERO;
			for (String pair : r.need("items").split(";")) {
				String[] idPrice = pair.split(",");
				for (Map<String, Object> item : items(need, "items")) {
					if (idPrice[0].equals(item.get("id"))) {
						BigDecimal price = new BigDecimal(idPrice[1]);
						singles.add(row("itemId", item.get("id"), "num", item.get("num"), "price", price, "image", item.get("image"), "name", item.get("name")));
						total = total.add(price.multiply(new BigDecimal(String.valueOf(item.get("num")))));
					}
				}
			}
			List<Map<String, Object>> records = records(offer);
			records.add(0, row("offerId", Long.valueOf((String) offer.get("offerId")), "memo", "", "totalPrice", total.toPlainString(),
					"count", String.valueOf(records.size() + 1), "singleOffers", singles));
			return "报价成功";
		});
		s.route("/mobi/require/deny", r -> {
			Map<String, Object> offer = s.need("requireOffers", "offerId", r.need("offerId"));
			records(offer).get(0).put("memo", r.need("memo"));
			s.need("requires", "id", offer.get("requireId")).put("statement", "2");
			return "议价已提交";
		});
		s.route("/mobi/require/agree", r -> {
			Map<String, Object> offer = s.need("requireOffers", "offerId", r.need("offerId"));
			Map<String, Object> need = s.need("requires", "id", offer.get("requireId"));
			if ("3".equals(need.get("statement"))) {
				throw new StandInServer.Refusal("该需求已成交");
			}
			need.put("statement", "3");
			return "已达成";
		});

		s.route("/mobi/offer/offering", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> purchase = r.has("purchaseId") ? s.need("purchases", "id", r.get("purchaseId")) : null;
			Object supplier = s.need("fabrics", "id", r.need("items").split(",")[0]).get("orgId");
			Map<String, Object> offer = row("offerId", s.newId(), "buyerOrgId", user.get("orgId"), "pushId", r.get("pushId"), "purchaseId", r.get("purchaseId"),
					"addressId", r.need("addressId"), "payType", "1", "canMonthPay", CustomerRoutes.coreCustomer(s, supplier, user.get("orgId")) ? "1" : "0",
					"createTime", FabricRoutes.now(), "records", new ArrayList<>(), "supplierOrgId", supplier);
			addRecord(s, offer, user, r.need("items"), r.get("remark"), BigDecimal.ZERO);
			s.table("offers").add(offer);
			if (purchase != null) { // pointing at the offer
				purchase.putAll(row("status", OrderRoutes.BARGAINED, "objType", "1", "objId", offer.get("offerId")));
			}
			return "报价成功";
		});
		s.route("/mobi/offer/getOfferList", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> out = new ArrayList<>();
			for (Map<String, Object> offer : s.table("offers")) {
				boolean buyer = user.get("orgId").equals(offer.get("buyerOrgId"));
				if ((buyer || user.get("orgId").equals(String.valueOf(offer.get("supplierOrgId"))))
						&& (!r.has("pushId") || r.get("pushId").equals(offer.get("pushId")))) {
					List<Map<String, Object>> records = records(offer);
					List<Object> images = new ArrayList<>();
					for (Object single : (List<?>) records.get(records.size() - 1).get("singleOffers")) {
						images.add(((Map<?, ?>) single).get("image"));
					}
					Map<String, Object> other = s.find("orgs", "orgId", buyer ? offer.get("supplierOrgId") : offer.get("buyerOrgId"));
					out.add(0, row("offerId", offer.get("offerId"), "count", records.size(), "companyName", other == null ? "" : other.get("name"),
							"createTime", offer.get("createTime"), "images", images));
				}
			}
			return StandInServer.page(out, r);
		});
		s.route("/mobi/offer/getOfferDetail", r -> {
			Map<String, Object> offer = s.need("offers", "offerId", r.need("offerId"));
			Map<String, Object> address = s.find("addresses", "id", offer.get("addressId"));
			return row("address", address == null ? "" : address.get("address"), "addressId", address == null ? null : address.get("id"),
					"canMonthPay", offer.get("canMonthPay"), "payType", offer.get("payType"), "records", offer.get("records"));
		});
		s.route("/mobi/offer/deny", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> offer = s.need("offers", "offerId", r.need("offerId"));
			agreed(offer);
			if (r.has("addressId")) {
				offer.put("addressId", r.get("addressId"));
			}
			offer.put("payType", r.need("payType"));
			addRecord(s, offer, user, r.need("items"), r.get("mome"), new BigDecimal(r.need("expressFee")));
			return "议价成功";
		});
		s.route("/mobi/offer/agree", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> offer = s.need("offers", "offerId", r.need("offerId"));
			agreed(offer);
			List<Map<String, Object>> records = records(offer);
			Map<String, Object> last = records.get(records.size() - 1);
			last.put("status", 1);
			if (r.get("addressId") != null) {
				// the buyer's agreement orders the last quote, carriage included
				List<Map<String, Object>> items = new ArrayList<>();
				for (Map<String, Object> single : items(last, "singleOffers")) {
					items.add(OrderRoutes.orderItem(s.need("fabrics", "id", single.get("itemId")), single.get("num"), single.get("price")));
				}
				OrderRoutes.order(s, user, offer.get("supplierOrgId"), r.need("addressId"), r.get("memo"), items).put("totalPrice", last.get("totalPrice"));
			}
			return "已同意";
		});
		s.route("/mobi/push/addFabOrderByPush", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> push = s.need("pushes", "id", r.need("pushId"));
			List<Map<String, Object>> items = new ArrayList<>();
			Object supplier = null;
			for (String pair : r.need("items").split(";")) {
				String[] idNum = pair.split(",");
				for (Map<String, Object> fabric : OrderRoutes.pushedFabrics(s, push)) { // at the pushed price
					if (idNum[0].equals(fabric.get("id"))) {
						supplier = fabric.get("orgId");
						items.add(OrderRoutes.orderItem(fabric, idNum[1], fabric.get("price")));
					}
				}
			}
			if (items.isEmpty()) {
				throw new StandInServer.Refusal("没有找到面料");
			}
			OrderRoutes.order(s, user, supplier, r.need("addressId"), r.get("memo"), items);
			return "下单成功";
		});
	}

	/** A fabric need or requirement as "requires" holds it (addRequire's with items {id, image, name, num, unit}). */
	private static Map<String, Object> newRequire(StandInServer s, Map<String, Object> user, String supplierIds, String memo) {
		Map<String, Object> need = row("id", s.newId(), "userId", user.get("id"), "orgId", user.get("orgId"), "orgName", OrderRoutes.orgName(s, user.get("orgId")),
				"title", "", "memo", memo, "images", new ArrayList<>(), "items", new ArrayList<>(), "supplierIds", supplierIds == null ? "" : supplierIds,
				"statement", "1", "createTime", FabricRoutes.now());
		s.table("requires").add(need);
		return need;
	}

	private static String other(StandInServer s, StandInServer.Request r, String type, String image) throws StandInServer.Refusal {
		Map<String, Object> user = s.need("users", "id", r.need("userId"));
		Map<String, Object> org = s.need("orgs", "orgId", user.get("orgId"));
		s.table("otherRequires").add(row("id", s.newId(), "type", type, "kind", r.need("type"), "orgId", org.get("orgId"), "orgType", org.get("orgType"),
				"orgName", org.get("name"), "name", r.need("name"), "require", r.need("remark"), "image", image, "status", "1", "createTime", FabricRoutes.now()));
		return "发布成功";
	}

	/** Whether fabrics were pushed for the need (by the given supplier org, or by any when null). */
	private static boolean pushed(StandInServer s, Map<String, Object> need, Object orgId) {
		for (Map<String, Object> push : s.where("pushes", "requireId", need.get("id"))) {
			if (orgId == null || orgId.equals(push.get("orgId"))) {
				return true;
			}
		}
		return false;
	}

	private static Map<String, Object> requireOffer(StandInServer s, Object requireId, Object orgId) {
		for (Map<String, Object> offer : s.where("requireOffers", "requireId", requireId)) {
			if (String.valueOf(orgId).equals(offer.get("orgId"))) {
				return offer;
			}
		}
		return null;
	}

	private static List<Map<String, Object>> records(Map<String, Object> offer) {
		return items(offer, "records");
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> items(Map<String, Object> holder, String field) {
		return (List<Map<String, Object>>) holder.get(field);
	}

	private static void agreed(Map<String, Object> offer) throws StandInServer.Refusal {
		for (Map<String, Object> record : records(offer)) {
			if (Integer.valueOf(1).equals(record.get("status"))) {
				throw new StandInServer.Refusal("报价已同意");
			}
		}
	}

	/** A quote on pushed fabrics: items "fabricId,price,num;…", the total with the carriage. */
	private static void addRecord(StandInServer s, Map<String, Object> offer, Map<String, Object> user, String items, String memo, BigDecimal fee)
			throws StandInServer.Refusal {
		List<Map<String, Object>> singles = new ArrayList<>();
		BigDecimal total = fee;
		for (String triple : items.split(";")) {
			String[] f = triple.split(",");
			Map<String, Object> fabric = s.need("fabrics", "id", f[0]);
			BigDecimal price = new BigDecimal(f[1]);
			singles.add(row("itemId", f[0], "num", f[2], "price", price, "image", fabric.get("image"), "name", fabric.get("name")));
			total = total.add(price.multiply(new BigDecimal(f[2])));
		}
		records(offer).add(row("status", 0, "orgName", OrderRoutes.orgName(s, user.get("orgId")), "userName", user.get("name"),
				"totalPrice", total.toPlainString(), "memo", memo == null ? "" : memo, "count", records(offer).size() + 1, "singleOffers", singles));
	}
}
