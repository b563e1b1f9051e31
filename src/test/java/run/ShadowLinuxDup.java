package run;

import android.system.ErrnoException;
import android.system.OsConstants;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLinux;

/**
 * The kernel's dup(2), which Robolectric leaves out of libcore (Os.dup gives null there; ExifInterface(FileDescriptor)
 * reads through one): a new descriptor on the same open file, at the offset the original has when it is duplicated.
 * Registered for every test in robolectric.properties.
 */
@Implements(className = "libcore.io.Linux", minSdk = 26, isInAndroidSdk = false)
public class ShadowLinuxDup extends ShadowLinux {
    @Implementation
    protected FileDescriptor dup(FileDescriptor fd) throws ErrnoException {
        try {
            Field n = FileDescriptor.class.getDeclaredField("fd");
            n.setAccessible(true);
            RandomAccessFile copy = new RandomAccessFile("/proc/self/fd/" + n.getInt(fd), "r");
            copy.seek(new FileInputStream(fd).getChannel().position());
            return copy.getFD();
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new ErrnoException("dup", OsConstants.EBADF);
        }
    }
}
