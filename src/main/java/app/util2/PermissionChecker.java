/*
 * Answers whether the running package lists a permission name by fetching its PackageInfo and
 * scanning requestedPermissions for an exact, case-sensitive match. Any exception during the
 * lookup is printed and reported as false.
 */
package app.util2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

public abstract class PermissionChecker {
    // Whether the app's manifest requests the given permission.
    public static boolean hasPermission(Context ctx, String permission) {
        try {
            PackageInfo info;
            PackageManager manager = ctx.getPackageManager();
            String pkg = ctx.getPackageName();
            // Below API 33 the int-flag getPackageInfo overload is used; from API 33 on, the same
            // flag goes in as PackageInfoFlags.
            if (Build.VERSION.SDK_INT < 33) {
                int flags = PackageManager.GET_PERMISSIONS;
                info = manager.getPackageInfo(pkg, flags);
            } else {
                info = manager.getPackageInfo(pkg, PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS));
            }
            String[] permissions = info.requestedPermissions;
            boolean hasPerm = false;
            // A null array yields false without iterating, and a null permission argument never
            // matches, because equals(null) is false.
            if (permissions != null) {
                for (String permissionFromRequest : permissions) {
                    if (permissionFromRequest.equals(permission)) {
                        hasPerm = true;
                        break;
                    }
                }
            }
            return hasPerm;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
