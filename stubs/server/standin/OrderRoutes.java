/*
 * Part of the server stand-in (see StandInServer): orders, purchases, push messages and statistics, the courier query page.
 * It reads what FabricRoutes writes ("fabrics", "cart", "pushes") and "users", "orgs", "addresses"; RequireRoutes
 * orders quotes and pushed fabrics through order(..., addressId, ...) below.
 */
package standin;

import static standin.StandInServer.page;
import static standin.StandInServer.row;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders come from the private order(...), which sums fee times num with BigDecimal into
 * totalPrice and fills apparelIndustryId or schoolId only when a buyer organisation is found by
 * that name and its orgType is "2" or "3". The public overload first needs an address row and
 * copies its receiver fields onto the order. A purchase moves from the cart in addPurchase, with
 * one purchase per supplier organisation at UNDELIVERED. deliverPurchase passes it to the
 * organisation's first user with a purchasing role (DELIVERED), and purchaseToOrder turns it into
 * an order (ORDERED). newestFirst reverses the stored order, and pushedFabrics reads "id:price"
 * entries.
 */
class OrderRoutes {

	/** Purchase statuses, as the purchase lists show them. */
	static final String UNDELIVERED = "1", DELIVERED = "2", BARGAINED = "3", ORDERED = "4";

	static void register(StandInServer s) {
		s.route("/mobi/order/getOrderList", r -> {
			String key = r.get("supplierId") != null ? "supplierId" : r.get("apparelIndustryId") != null ? "apparelIndustryId" : "schoolId";
			List<Map<String, Object>> orders = new ArrayList<>();
			for (Map<String, Object> order : newestFirst(s.where("orders", key, r.get(key)))) {
				if (r.get(key) != null && (!r.has("orderNo") || String.valueOf(order.get("orderNo")).contains(r.get("orderNo")))) {
					orders.add(order);
				}
			}
			return page(orders, r);
		});
		s.route("/mobi/order/getOrderDetail", r -> orderDetail(s.need("orders", "orderId", r.need("orderId"))));
		s.route("/mobi/order/quickOrder", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			Map<String, Object> order = order(s, r.need("company"), user.get("orgId"), items(s, r.need("items")));
			order.putAll(row("receiver", r.need("name"), "mobile", r.need("mobile"), "address", r.need("address"), "memo", r.get("memo"),
					"userId", user.get("id")));
			List<Map<String, Object>> shown = new ArrayList<>(); // listed among the organisation's exhibition orders too
			for (Map<String, Object> item : items(order)) {
				shown.add(row("itemId", String.valueOf(item.get("productId")), "num", item.get("num"), "price", item.get("fee"),
						"image", item.get("productImg"), "name", item.get("productName")));
			}
			s.table("exhibitions").add(row("id", order.get("orderId"), "orgId", user.get("orgId"), "custUserName", r.need("name"),
					"custOrgName", r.need("company"), "custMobile", r.need("mobile"), "custAddress", r.need("address"),
					"createTime", order.get("orderTime"), "total", order.get("totalPrice"), "remark", r.get("memo"), "items", shown));
			return "下单成功";
		});
		s.route("/mobi/order/insideOrder", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : items(s, r.need("items"))) {
				items.add(row("image", item.get("productImg"), "name", item.get("productName"), "num", item.get("num"), "unit", item.get("unit")));
			}
			s.table("insideOrders").add(row("id", s.newId(), "orderNo", "DY" + stamp(s), "status", 0, "orgId", user.get("orgId"),
					"userId", user.get("id"), "memo", r.get("memo"), "items", items));
			return "提交成功";
		});
		s.route("/mobi/order/getInsideOrderList", r ->
				page(newestFirst(s.where("insideOrders", "orgId", s.need("users", "id", r.need("userId")).get("orgId"))), r));
		s.route("/mobi/order/getExhibitionList", r -> page(newestFirst(s.where("exhibitions", "orgId", r.need("orgId"))), r));
		s.route("/mobi/order/getExhibitionDetail", r -> s.need("exhibitions", "id", r.need("exhibitionId")));

		s.route("/mobi/purchase/getCart", r -> {
			Map<String, Map<String, Object>> bySupplier = new LinkedHashMap<>();
			for (Map<String, Object> item : s.where("cart", "userId", r.need("userId"))) {
				Map<String, Object> fabric = s.find("fabrics", "id", item.get("fabricId"));
				if (fabric != null) {
					Map<String, Object> supplier = bySupplier.computeIfAbsent(String.valueOf(fabric.get("orgId")),
							id -> row("supplierName", orgName(s, id), "items", new ArrayList<>()));
					items(supplier).add(row("fabricId", Long.valueOf(String.valueOf(fabric.get("id"))), "image", fabric.get("image"),
							"name", fabric.get("name"), "unit", fabric.get("unit"), "num", item.get("num"), "price", item.get("price")));
				}
			}
			return bySupplier;
		});
		s.route("/mobi/purchase/addPurchase", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			List<String> chosen = Arrays.asList(r.need("fabricIds").split(","));
			Map<String, Map<String, Object>> bySupplier = new LinkedHashMap<>();
			for (Map<String, Object> item : s.where("cart", "userId", user.get("id"))) {
				Map<String, Object> fabric = s.find("fabrics", "id", item.get("fabricId"));
				if (fabric != null && chosen.contains(String.valueOf(item.get("fabricId")))) {
					String supplierId = String.valueOf(fabric.get("orgId"));
					items(bySupplier.computeIfAbsent(supplierId, id -> row("id", s.newId(), "userId", user.get("id"), "status", UNDELIVERED,
							"supplierId", id, "supplierName", orgName(s, id), "createTime", now(), "items", new ArrayList<>())))
							.add(item(fabric, item.get("num"), item.get("price")));
					s.table("cart").remove(item);
				}
			}
			if (bySupplier.isEmpty()) {
				throw new StandInServer.Refusal("购物车中没有这些面料");
			}
			s.table("purchases").addAll(bySupplier.values());
			return "添加成功";
		});
		s.route("/mobi/purchase/purchaseList", r -> {
			String user = r.need("userId"), status = r.get("status");
			List<Map<String, Object>> purchases = new ArrayList<>();
			for (Map<String, Object> p : newestFirst(s.table("purchases"))) {
				if ((user.equals(p.get("userId")) || user.equals(p.get("purchaserId"))) && ("0".equals(status) || p.get("status").equals(status))) {
					purchases.add(p);
				}
			}
			return page(purchases, r);
		});
		s.route("/mobi/purchase/deliverPurchase", r -> {
			Map<String, Object> purchase = s.need("purchases", "id", r.need("purchaseId"));
			if (!UNDELIVERED.equals(purchase.get("status"))) {
				throw new StandInServer.Refusal("该采购单已发送");
			}
			Map<String, Object> purchaser = purchaser(s, s.need("users", "id", purchase.get("userId")).get("orgId"));
			purchase.putAll(row("status", DELIVERED, "purchaserId", purchaser.get("id"), "purchaserName", purchaser.get("name")));
			return "已发送给" + purchaser.get("name");
		});
		s.route("/mobi/purchase/purchaseToOrder", r -> {
			Map<String, Object> purchase = s.need("purchases", "id", r.need("purchaseId"));
			List<Map<String, Object>> items = new ArrayList<>();
			for (Map<String, Object> item : items(purchase)) {
				items.add(row("productId", item.get("fabricId"), "productName", item.get("name"), "productImg", item.get("image"),
						"fee", String.valueOf(item.get("price")), "priceUnit", item.get("priceUnit"), "num", String.valueOf(item.get("num")),
						"unit", item.get("unit"), "elements", ""));
			}
			Map<String, Object> order = order(s, s.need("users", "id", r.need("userId")), purchase.get("supplierId"), r.need("addressId"), r.get("memo"), items);
			purchase.putAll(row("status", ORDERED, "objType", "2", "objId", order.get("orderId")));
			return "下单成功";
		});
		s.route("/mobi/purchase/purchaseDetail", r -> {
			Map<String, Object> purchase = s.need("purchases", "id", r.need("purchaseId"));
			Map<String, Object> detail = row("supplierName", purchase.get("supplierName"), "createTime", purchase.get("createTime"),
					"objType", purchase.get("objType"), "objId", purchase.get("objId"), "items", purchase.get("items"),
					"records", "1".equals(purchase.get("objType")) ? s.need("offers", "offerId", purchase.get("objId")).get("records") : new ArrayList<>());
			if ("2".equals(purchase.get("objType"))) {
				detail.put("orderDetail", orderDetail(s.need("orders", "orderId", purchase.get("objId"))));
			}
			return detail;
		});

		s.route("/mobi/push/getPushMessages", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			boolean sent = "1".equals(r.get("type"));
			List<Map<String, Object>> messages = new ArrayList<>();
			for (Map<String, Object> push : newestFirst(s.table("pushes"))) {
				Map<String, Object> sender = s.find("users", "id", push.get("userId"));
				if (sender != null && (sent ? user.get("id").equals(sender.get("id")) : list(push.get("customerIds")).contains(user.get("orgId")))) {
					Map<String, Object> org = s.find("orgs", "orgId", sender.get("orgId"));
					messages.add(row("pushId", push.get("id"), "name", sent ? receiverNames(s, push) : org.get("name"), "logo", sent ? "" : org.get("logo"),
							"num", String.valueOf(list(push.get("fabrics")).size()), "username", sender.get("name"), "createTime", push.get("createTime")));
				}
			}
			return page(messages, r);
		});
		s.route("/mobi/push/getPushDetail", r -> {
			Map<String, Object> push = s.need("pushes", "id", r.need("pushId"));
			return row("org", s.find("orgs", "orgId", push.get("orgId")), "fabrics", FabricRoutes.listDtos(pushedFabrics(s, push)));
		});
		s.route("/mobi/push/getFabPushList", r -> {
			Object orgId = s.need("users", "id", r.need("userId")).get("orgId");
			List<Map<String, Object>> pushes = new ArrayList<>();
			for (Map<String, Object> push : newestFirst(s.table("pushes"))) {
				Map<String, Object> sender = s.find("users", "id", push.get("userId"));
				String day = String.valueOf(push.get("createTime")).split(" ")[0];
				if (sender != null && orgId.equals(sender.get("orgId")) && (!r.has("selectId") || r.get("selectId").equals(sender.get("id")))
						&& (!r.has("start") || day(day) >= day(r.get("start"))) && (!r.has("end") || day(day) <= day(r.get("end")))) {
					List<String> names = new ArrayList<>();
					for (Map<String, Object> fabric : pushedFabrics(s, push)) {
						names.add(String.valueOf(fabric.get("name")));
					}
					pushes.add(row("pushId", Long.valueOf(String.valueOf(push.get("id"))), "pushNo", "TS" + push.get("id"), "name", String.join("、", names),
							"createTime", push.get("createTime")));
				}
			}
			return page(pushes, r);
		});
		s.route("/mobi/push/getFabPushDetail", r -> {
			Map<String, Object> push = s.need("pushes", "id", r.need("pushId"));
			List<Map<String, Object>> receivers = new ArrayList<>();
			for (String orgId : list(push.get("customerIds"))) {
				Map<String, Object> org = s.find("orgs", "orgId", orgId);
				if (org != null) {
					receivers.add(row("customerId", orgId, "name", org.get("name"), "logo", org.get("logo")));
				}
			}
			return row("pushNo", "TS" + push.get("id"), "createTime", push.get("createTime"), "name", s.need("users", "id", push.get("userId")).get("name"),
					"receivers", receivers, "items", FabricRoutes.listDtos(pushedFabrics(s, push)));
		});

		s.route("/query", r -> {
			String postid = r.get("postid");
			Map<String, Object> order = s.find("orders", "expressNo", postid);
			Map<String, Object> exhibition = s.find("exhibitions", "expressNo", postid);
			String known = order != null ? "订单号：" + order.get("orderNo") + "<br>采购商：" + order.get("orderName") + "<br>收货人："
					+ order.get("receiver") + "<br>收货地址：" + order.get("address") + "<br>快递公司：" + order.get("company")
					: exhibition != null ? "展会订单：" + exhibition.get("id") + "<br>客户：" + exhibition.get("custOrgName") + "<br>收货地址："
					+ exhibition.get("custAddress") : "没有该运单号的订单";
			return new StandInServer.Page("<html><head><meta charset=\"utf-8\"><title>物流查询</title></head><body><h3>物流查询</h3>"
					+ "<p>快递公司：" + html(r.get("type")) + "</p><p>运单号：" + html(postid) + "</p><p>" + known + "</p></body></html>");
		});
	}

	/** A new order of the buyer (an organisation's name, or any company) from the supplier's organisation. */
	private static Map<String, Object> order(StandInServer s, String buyer, Object supplierId, List<Map<String, Object>> items) {
		BigDecimal total = BigDecimal.ZERO;
		for (Map<String, Object> item : items) {
			total = total.add(new BigDecimal(String.valueOf(item.get("fee"))).multiply(new BigDecimal(String.valueOf(item.get("num")))));
		}
		Map<String, Object> org = s.find("orgs", "name", buyer);
		Map<String, Object> order = row("orderId", s.newId(), "orderNo", "DD" + stamp(s), "orderName", buyer, "supplierId", supplierId,
				"apparelIndustryId", org != null && "2".equals(org.get("orgType")) ? org.get("orgId") : null,
				"schoolId", org != null && "3".equals(org.get("orgType")) ? org.get("orgId") : null,
				"orderTime", now(), "totalPrice", total.toPlainString(), "items", items);
		s.table("orders").add(order);
		return order;
	}

	/** An order of the buyer's organisation from the supplier's, delivered to one of the buyer's addresses. */
	static Map<String, Object> order(StandInServer s, Map<String, Object> buyer, Object supplierId, String addressId, String memo,
			List<Map<String, Object>> items) throws StandInServer.Refusal {
		Map<String, Object> address = s.find("addresses", "id", addressId);
		if (address == null) {
			throw new StandInServer.Refusal("请选择收货地址");
		}
		Map<String, Object> order = order(s, orgName(s, buyer.get("orgId")), supplierId, items);
		order.putAll(row("receiver", address.get("name"), "mobile", address.get("mobile"), "address", address.get("address"),
				"memo", memo, "userId", buyer.get("id")));
		return order;
	}

	private static Map<String, Object> orderDetail(Map<String, Object> order) {
		Map<String, Object> detail = new LinkedHashMap<>(order);
		detail.put("shopName", order.get("orderName"));
		return detail;
	}

	/** Order items from "fabricId,num,price;…" as the order screens post them. */
	private static List<Map<String, Object>> items(StandInServer s, String text) throws StandInServer.Refusal {
		List<Map<String, Object>> items = new ArrayList<>();
		for (String entry : text.split(";")) {
			String[] f = entry.split(",");
			if (f.length != 3) {
				throw new StandInServer.Refusal("面料信息有误");
			}
			Map<String, Object> fabric = s.find("fabrics", "id", f[0]);
			if (fabric == null) {
				throw new StandInServer.Refusal("没有找到面料");
			}
			items.add(orderItem(fabric, f[1], f[2]));
		}
		return items;
	}

	static Map<String, Object> orderItem(Map<String, Object> fabric, Object num, Object price) {
		return row("productId", Long.valueOf(String.valueOf(fabric.get("id"))), "productName", fabric.get("name"), "productImg", fabric.get("image"),
				"fee", String.valueOf(price), "priceUnit", "元/" + fabric.get("unit"), "num", String.valueOf(num), "unit", fabric.get("unit"),
				"elements", fabric.get("elements") == null ? "" : fabric.get("elements"));
	}

	/** A purchase item (TextilePurchaseItem). */
	private static Map<String, Object> item(Map<String, Object> fabric, Object num, Object price) {
		return row("fabricId", Long.valueOf(String.valueOf(fabric.get("id"))), "image", fabric.get("image"), "name", fabric.get("name"),
				"unit", fabric.get("unit"), "priceUnit", "元/" + fabric.get("unit"), "num", Integer.valueOf(String.valueOf(num)), "price", String.valueOf(price));
	}

	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> items(Map<String, Object> holder) {
		return (List<Map<String, Object>>) holder.get("items");
	}

	/** The organisation's purchasing staff member (roles 12, 20, 22), whom a purchase is sent to. */
	private static Map<String, Object> purchaser(StandInServer s, Object orgId) throws StandInServer.Refusal {
		for (Map<String, Object> user : s.where("users", "orgId", orgId)) {
			if (Arrays.asList("12", "20", "22").contains(String.valueOf(user.get("roleId")))) {
				return user;
			}
		}
		throw new StandInServer.Refusal("本企业没有采购人员");
	}

	/** The pushed fabrics at the pushed prices. */
	static List<Map<String, Object>> pushedFabrics(StandInServer s, Map<String, Object> push) {
		List<Map<String, Object>> fabrics = new ArrayList<>();
		for (String entry : list(push.get("fabrics"))) {
			Map<String, Object> fabric = s.find("fabrics", "id", entry.split(":")[0]);
			if (fabric != null) {
				Map<String, Object> pushed = new LinkedHashMap<>(fabric);
				if (entry.contains(":")) {
					pushed.put("price", entry.split(":")[1]);
				}
				fabrics.add(pushed);
			}
		}
		return fabrics;
	}

	private static String receiverNames(StandInServer s, Map<String, Object> push) {
		List<String> names = new ArrayList<>();
		for (String orgId : list(push.get("customerIds"))) {
			names.add(orgName(s, orgId));
		}
		return String.join("、", names);
	}

	static String orgName(StandInServer s, Object orgId) {
		Map<String, Object> org = s.find("orgs", "orgId", orgId);
		return org == null ? "" : String.valueOf(org.get("name"));
	}

	/** "a,b,c" as a list (empty for null or ""). */
	static List<String> list(Object text) {
		List<String> out = new ArrayList<>();
		for (String part : String.valueOf(text == null ? "" : text).split(",")) {
			if (!part.trim().isEmpty()) {
				out.add(part.trim());
			}
		}
		return out;
	}

	static <T> List<T> newestFirst(List<T> rows) {
		List<T> out = new ArrayList<>(rows);
		Collections.reverse(out);
		return out;
	}

	/** Days since the epoch of a y-M-d date, as the statistics screen sends and pushes are stamped. */
	private static long day(String date) throws StandInServer.Refusal {
		try {
			return new SimpleDateFormat("yyyy-M-d").parse(date).getTime() / 86400000L;
		} catch (ParseException e) {
			throw new StandInServer.Refusal("日期格式有误：" + date);
		}
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** An order number's digits: the day and a new id. */
	private static String stamp(StandInServer s) {
		return new SimpleDateFormat("yyyyMMdd").format(new Date()) + s.newId();
	}

	private static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
