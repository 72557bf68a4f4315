/*
 * Part of the server stand-in (see StandInServer): accounts, images, addresses, push tokens, the version check.
 */
package standin;

import static standin.StandInServer.row;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class AccountRoutes {

	static void register(StandInServer s) {
		s.route("/mobi/account/log", r -> {
			Map<String, Object> user = s.find("users", "loginName", r.need("username"));
			if (user == null || !user.get("password").equals(r.need("password"))) {
				throw new StandInServer.Refusal("用户名或密码错误");
			}
			if (!String.valueOf(user.get("type")).equals(r.need("roleType"))) {
				throw new StandInServer.Refusal("账号与所选角色不符");
			}
			return loginModel(s, user);
		});
		s.route("/mobi/member/registApply", r -> {
			s.table("applies").add(row("id", s.newId(), "orgType", r.need("orgType"), "comName", r.need("comName"), "name", r.need("name"),
					"mobile", r.need("mobile"), "businessLicence", r.need("businessLicence"), "organizationCode", r.need("organizationCode")));
			return "申请已提交";
		});
		s.route("/mobi/image/saveImage", r -> {
			byte[] image = r.files.get("image");
			if (image == null) {
				throw new StandInServer.Refusal("没有上传图片");
			}
			String name = s.newId() + ".jpg";
			return row("url", s.store(name, image), "name", name);
		});
		s.route("/mobi/member/update", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("userId"));
			if (r.get("logo") != null) {
				user.put("logo", r.get("logo"));
			}
			user.put("name", r.need("name"));
			user.put("mobile", r.need("mobile"));
			return row("logo", user.get("logo"), "name", user.get("name"), "mobile", user.get("mobile"));
		});
		s.route("/mobi/account/updatePassword", r -> {
			Map<String, Object> user = s.need("users", "id", r.need("memberId"));
			if (!user.get("password").equals(r.need("oldPassword"))) {
				throw new StandInServer.Refusal("原密码错误");
			}
			user.put("password", r.need("password"));
			return "修改成功";
		});
		s.route("/mobi/address/list", r -> StandInServer.page(s.where("addresses", "userId", r.need("userId")), r));
		s.route("/mobi/address/add", r -> {
			Map<String, Object> address = row("id", Long.parseLong(s.newId()), "userId", r.need("userId"), "name", r.need("name"),
					"mobile", r.need("mobile"), "address", r.need("address"));
			s.table("addresses").add(address);
			return address;
		});
		s.route("/getui/saveToken", r -> {
			s.table("tokens").add(row("userId", r.need("userId"), "token", r.need("token"), "uutype", r.get("uutype"),
					"orgId", r.get("orgId"), "type", r.get("type")));
			return "保存成功";
		});
		s.route("/apps/getVersion", r -> {
			Map<String, Object> version = s.need("versions", "appcode", r.need("appcode"));
			s.uploads.put(String.valueOf(version.get("file")), ("stand-in package of version " + version.get("version")).getBytes());
			return row("version", version.get("version"), "filePath", "http://update.example:9216/upload/" + version.get("file"));
		});
	}

	/** The login reply: the user with the organisation's name, no password. */
	static Map<String, Object> loginModel(StandInServer s, Map<String, Object> user) {
		Map<String, Object> model = row("id", user.get("id"), "orgId", user.get("orgId"), "type", user.get("type"),
				"roleId", user.get("roleId"), "roleName", user.get("roleName"), "loginName", user.get("loginName"),
				"name", user.get("name"), "mobile", user.get("mobile"), "logo", user.get("logo"));
		Map<String, Object> org = s.find("orgs", "orgId", user.get("orgId"));
		model.put("orgName", org == null ? "" : org.get("name"));
		return model;
	}
}
