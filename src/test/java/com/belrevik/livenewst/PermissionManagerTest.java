/*
 * Checks how PermissionManager sorts a permission answer. After ask() with two permissions,
 * handleResult under the library's request key reports the granted and the denied permission in
 * separate lists, and both in the asked list. An answer under request code 1 reaches no callback
 * at all.
 */
package com.belrevik.livenewst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.belrevik.livenewst.permissionutils.FullCallback;
import com.belrevik.livenewst.permissionutils.PermissionConstant;
import com.belrevik.livenewst.permissionutils.PermissionEnum;
import com.belrevik.livenewst.permissionutils.PermissionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionManagerTest {

    @Test
    public void sortsTheAnswerIntoGrantedAndDenied() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<List<PermissionEnum>> seen = new ArrayList<>();
        PermissionManager.with(activity)
                .permissions(new ArrayList<>(Arrays.asList(PermissionEnum.ACCESS_FINE_LOCATION, PermissionEnum.READ_PHONE_STATE)))
                .callback(new FullCallback() {
                    @Override
                    public void result(ArrayList<PermissionEnum> granted, ArrayList<PermissionEnum> denied,
                                       ArrayList<PermissionEnum> deniedForever, ArrayList<PermissionEnum> asked) {
                        // Keeps the four lists in argument order, so index 0 is granted, 1 denied,
                        // 2 denied forever and 3 asked.
                        seen.addAll(Arrays.asList(granted, denied, deniedForever, asked));
                    }
                })
                .ask();

        // Answers as the system would, in request order: location granted, phone state denied.
        PermissionManager.handleResult(PermissionConstant.KEY_PERMISSION,
                new String[]{"android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_PHONE_STATE"},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});

        assertEquals(Arrays.asList(PermissionEnum.ACCESS_FINE_LOCATION), seen.get(0));
        assertEquals(Arrays.asList(PermissionEnum.READ_PHONE_STATE), seen.get(1));
        // Both permissions count as asked whatever the answer was.
        assertEquals(2, seen.get(3).size());

        seen.clear();
        // The empty list afterwards shows that an answer under request code 1 is ignored and the
        // callback never runs.
        PermissionManager.handleResult(1, new String[]{"android.permission.READ_PHONE_STATE"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(seen.isEmpty());
    }
}
