/*
 * Starts the first-run activity, taking its class name from the string resource
 * "first_run_activity_class_name" when that resource exists and otherwise using the built-in core
 * class name.
 */
package br.com.taldera.monetize.whitelabel.core.activity.factory;

import android.app.Activity;
import android.content.Intent;

import br.com.taldera.monetize.whitelabel.sdk.utils.Util;

public class FirstRunActivityFactory {

    public static void buildAndRun(Activity parent) {
        String firstRunActivityClassName = "br.com.taldera.monetize.whitelabel.core.activity.FirstRunActivity";
        int id = Util.getResourceIdByString("first_run_activity_class_name");
        if(id != 0)
            firstRunActivityClassName = parent.getResources().getString(id);

        try {
            Class<?>  firstRunActivityClass = Class.forName(firstRunActivityClassName);
            parent.startActivity(new Intent(parent, firstRunActivityClass));
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }
}
