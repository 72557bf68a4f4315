/*
 * Wires up an activity by reflection. It sets the layout from the class's LayoutInject annotation,
 * then gives each ViewInject field the view with the annotated id.
 */
package com.valrerel.frame;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * 注解注入：@LayoutInject 设置布局，@ViewInject 查找控件并按需设置点击事件
 */
public class InjectUtil {

	public static void Inject(Activity activity) throws IllegalAccessException {
		LayoutInject layout = activity.getClass().getAnnotation(LayoutInject.class);
		if (layout != null) {
			activity.setContentView(layout.value());
		}
		// getDeclaredFields returns only the fields of this class, so annotated fields declared in
		// superclasses are left unset.
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject inject = field.getAnnotation(ViewInject.class);
			if (inject == null) {
				continue;
			}
			View view = activity.findViewById(inject.value());
			field.setAccessible(true);
			field.set(activity, view);
			if (inject.onclick() && activity instanceof View.OnClickListener) {
				view.setOnClickListener((View.OnClickListener) activity);
			}
		}
	}
}
