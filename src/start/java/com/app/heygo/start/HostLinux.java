/*
 * The start's shadow of libcore.io.Linux, Android's system calls: Robolectric's own ShadowLinux
 * leaves chmod a native stub that does nothing, so this one applies the mode to the host's file,
 * as the device would (Os.chmod of the ski25 engine's storage directory).
 */
package com.app.heygo.start;

import android.system.ErrnoException;
import android.system.OsConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class HostLinux extends ShadowLinux {
    @Implementation
    protected void chmod(String path, int mode) throws ErrnoException {
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        PosixFilePermission[] bits = PosixFilePermission.values();
        for (int bit = 0; bit < bits.length; bit++) {
            if ((mode & (0400 >> bit)) != 0) permissions.add(bits[bit]);
        }
        try {
            Files.setPosixFilePermissions(Paths.get(path), permissions);
        } catch (IOException e) {
            throw new ErrnoException("chmod", OsConstants.ENOENT);
        }
    }
}
