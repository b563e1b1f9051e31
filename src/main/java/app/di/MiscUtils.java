/*
 * Static helpers gathered in one class: clamping and index checks for numbers, 4x4 float matrix
 * inversion and conversion from an android Matrix, ordering of longs that pack a float with a
 * flag, searches up the view tree for lifecycle and saved-state owners, bridges from Kotlin class
 * handles to Java reflection types, checks and exception routing against a coroutine context,
 * package fragment lookups and lookup recording, JSON parsing of layer groups, and helpers that
 * take a composer and build a state object only when it hands back its empty sentinel. Most
 * methods stand alone, but some are built from others: isPackageEmpty uses getPackageFragments,
 * which uses collectPackageFragments, and comparePacked uses hasLowBits and getHighFloat.
 * Instances have no fields and act only as callbacks for the implemented interfaces. The static
 * block builds the attribute id arrays and the shared objects once, at class load.
 */
package app.di;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewParent;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LiveData;
import androidx.savedstate.SavedStateRegistryOwner;

import ar.selfie.beauty.camera.R;

import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Member;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CancellationException;
import java.util.concurrent.Future;

import kotlinx.coroutines.CoroutineExceptionHandler;

/**
 * Every field is static, so each instance is stateless; INSTANCE and CALLBACK are two separate
 * instances, and the instance methods a, b, e and w0 are the only code that needs one.
 */
public class MiscUtils implements ls0, ib.e_2, yw {
    /**
     * Same type createDensity returns, built here with 1 for both arguments that createDensity
     * fills from display density and font scale.
     */
    public static final h2.b_2 DEFAULT_SCALE;
    /**
     * Filled in the static block with attribute resource ids; ZOOM_VIEW_ATTRS and
     * ZOOM_VIEW_STYLEABLE hold the same six ids in the same order but are separate arrays.
     */
    public static final int[] ISB_ATTRS;
    public static final int[] ZOOM_VIEW_ATTRS;
    public static final int[] EDITOR_SEEKBAR_ATTRS;
    public static final int[] CIRCLE_ATTRS;
    public static final int[] POINT_ATTRS;
    public static final int[] EDITOR_PROGRESS_ATTRS;
    public static final MiscUtils INSTANCE;
    public static final int[] ZOOM_VIEW_STYLEABLE;
    /**
     * Seven names at indexes 0 through 6, with "UNKNOWN" last at index 6.
     */
    public static final String[] ERROR_NAMES;
    public static final mq FIRST_FACTORY;
    /**
     * Typed as yw but holds a new MiscUtils, distinct from INSTANCE.
     */
    public static final yw CALLBACK;
    public static final wm0 SECOND_FACTORY;
    public static final xo THIRD_FACTORY;
    public static final z70 FOURTH_FACTORY;
    public static final en_2 FIFTH_FACTORY;

    /**
     * Appends to the caller's collection without clearing it, so calling twice with one collection
     * duplicates the fragments. A bk.g0_2 provider does the appending itself through c; any other
     * provider's list from a is added in one addAll.
     */
    public static final void collectPackageFragments(final bk.e0_2 provider, final zk.c_2 fqName, final Collection collection) {
        lj.i_2.e(provider, "<this>");
        if (provider instanceof bk.g0_2) {
            ((bk.g0_2) provider).c(fqName, collection);
            return;
        }
        collection.addAll(provider.a(fqName));
    }

    /**
     * Entries whose low 32 bits are non-zero sort before those whose low bits are zero; within the
     * same group the high-bit floats decide. Example: first holds 1.5f with low bits 1 and second
     * holds 0.5f with low bits 0, so -1 comes back before the floats are looked at. If both low
     * halves are non-zero with floats 1.0f and 2.0f, signum(-1.0) gives -1. A NaN difference gives
     * signum NaN, which casts to 0, so NaN compares equal.
     */
    public static final int comparePacked(final long first, final long second) {
        final boolean firstFlag = hasLowBits(first);
        if (firstFlag != hasLowBits(second)) {
            return firstFlag ? -1 : 1;
        }
        return (int) Math.signum(getHighFloat(first) - getHighFloat(second));
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP. The cast truncates toward zero: 10dp at density 2.625
     * gives 26.25 and returns 26.
     */
    public static int dpToPx(final Context context, final float dp) {
        return (int) TypedValue.applyDimension(1, dp, context.getResources().getDisplayMetrics());
    }

    /**
     * Returns normally when the context has no element under bm.f1_2.b_2.o. Otherwise it throws
     * whatever job.u() returns exactly when job.a() is false, the case in which isJobActive gives
     * false with a job present.
     */
    public static final void ensureActive(final cj.f_2 context) {
        final int ignored = bm.f1_2.d;
        final bm.f1_2 job = context.get(bm.f1_2.b_2.o);
        if (job != null && !job.a()) {
            throw job.u();
        }
    }

    /**
     * Depth-first: a node whose x0(flag) result is non-null contributes that result and its
     * subtree is skipped, so each branch adds only its topmost non-null results. Recursion depth
     * equals tree depth.
     */
    public static final void collectLayoutNodes(final o1.i_2 node, final List list, final boolean flag) {
        lj.i_2.e(node, "<this>");
        final o1.r_2 wrapper = node.P.t.x0(flag);
        // The Boolean from list.add is never null, so the expression is null only when wrapper is
        // null, and only then are the children visited.
        if ((wrapper == null ? null : Boolean.valueOf(list.add(wrapper))) == null) {
            final List<o1.i_2> children = node.o();
            final int size = children.size();
            for (int i = 0; i < size; ++i) {
                collectLayoutNodes(children.get(i), list, flag);
            }
        }
    }

    /**
     * Gives null when the finder has no result for classId; otherwise the result's a() value.
     */
    public static final sk.k_2 resolveSymbol(final sk.j_2 finder, final zk.b_2 classId) {
        lj.i_2.e(finder, "<this>");
        final sk.j_2.a_2 result = finder.a(classId);
        sk.k_2 symbol;
        if (result == null) {
            symbol = null;
        }
        else {
            symbol = result.a();
        }
        return symbol;
    }

    /**
     * A null future fails at once with a NullPointerException carrying "future is null", before
     * ki.c_2 is built.
     */
    public static ki.b_2 fromFuture(final Future future) {
        Objects.requireNonNull(future, "future is null");
        return new ki.c_2(future, true);
    }

    /**
     * Checks the view's own tag first, then walks parents while each parent is a View. The walk
     * stops at the first non-null tag or at a parent that is not a View, such as the root's
     * ViewParent. Returns null when no view on the path carries a tag; a tag of another type
     * throws ClassCastException.
     */
    public static LifecycleOwner findViewTreeLifecycleOwner(final View view) {
        LifecycleOwner owner = (LifecycleOwner) view.getTag(R.id.view_tree_lifecycle_owner);
        if (owner != null) {
            return owner;
        }
        ViewParent parent = view.getParent();
        while (owner == null && parent instanceof View) {
            final View parentView = (View) parent;
            owner = (LifecycleOwner) parentView.getTag(R.id.view_tree_lifecycle_owner);
            parent = parentView.getParent();
        }
        return owner;
    }

    /**
     * Same walk as findViewTreeLifecycleOwner, reading the saved-state registry owner tag instead.
     */
    public static SavedStateRegistryOwner findViewTreeSavedStateRegistryOwner(final View view) {
        SavedStateRegistryOwner owner = (SavedStateRegistryOwner) view.getTag(R.id.view_tree_saved_state_registry_owner);
        if (owner != null) {
            return owner;
        }
        ViewParent parent = view.getParent();
        while (owner == null && parent instanceof View) {
            final View parentView = (View) parent;
            owner = (SavedStateRegistryOwner) parentView.getTag(R.id.view_tree_saved_state_registry_owner);
            parent = parentView.getParent();
        }
        return owner;
    }

    public static final sj.d_2 getAnnotationKotlinClass(final Annotation annotation) {
        lj.i_2.e(annotation, "<this>");
        final Class annotationType = annotation.annotationType();
        lj.i_2.d(annotationType, "this as java.lang.annota\u2026otation).annotationType()");
        return getKotlinClass(annotationType);
    }

    /**
     * Returns null for a null context, and also when the chosen directory is not found or a
     * NullPointerException is caught and logged.
     */
    public static String getStorageDirectory(final Context context) {
        String path = null;
        if (context == null) {
            return null;
        }
        try {
            // Internal files are used only when storage is both not "mounted" and removable; a
            // mounted state, or non-removable storage in any state, goes to the external Pictures
            // directory.
            if (!"mounted".equals(Environment.getExternalStorageState()) && Environment.isExternalStorageRemovable()) {
                path = context.getFilesDir().getPath();
            } else {
                final File externalFilesDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
                // A null or absent external directory leaves path null, with no fallback to
                // internal storage.
                if (externalFilesDir != null && externalFilesDir.exists()) {
                    path = externalFilesDir.getPath();
                }
            }
        } catch (NullPointerException e) {
            Log.e("Utils", ad.d_2.g("NullPointerException ").append(e.getMessage()).toString());
        }
        return path;
    }

    /**
     * A non-null value from composer.B(arg0) is returned as is. Otherwise one loader is shared
     * through the static field f2_2.q: it is read once without a lock, and again inside
     * synchronized(f2_2.p) so that only the first thread to find it null builds one. Every path
     * calls composer.e twice and composer.L twice, so the calls stay paired.
     */
    public static final l5.e_2 rememberAssetPackManager(final j0.w0_2 arg0, final j0.g_2 composer) {
        lj.i_2.e(arg0, "arg0");
        composer.e(380256078);
        l5.e_2 loader = (l5.e_2) composer.B(arg0);
        if (loader == null) {
            composer.e(380256127);
            final Context context = composer.B(androidx.compose.ui.platform.y_2.b_5);
            final com.google.android.play.core.assetpacks.f2_2 lock = com.google.android.play.core.assetpacks.f2_2.p;
            lj.i_2.e(context, "context");
            loader = com.google.android.play.core.assetpacks.f2_2.q;
            if (loader == null) {
                synchronized (lock) {
                    loader = com.google.android.play.core.assetpacks.f2_2.q;
                    if (loader == null) {
                        loader = null;
                        final Context applicationContext = context.getApplicationContext();
                        l5.f_2 factory;
                        // An application context that implements l5.f_2 may supply the loader; if
                        // it does not, or its a() returns null, a default is built from l5.e_2.a_2
                        // with this context.
                        if (applicationContext instanceof l5.f_2) {
                            factory = (l5.f_2) applicationContext;
                        }
                        else {
                            factory = null;
                        }
                        if (factory != null) {
                            loader = factory.a();
                        }
                        if (loader == null) {
                            loader = new l5.e_2.a_2(context).a();
                        }
                        com.google.android.play.core.assetpacks.f2_2.q = loader;
                    }
                }
            }
        }
        else {
            composer.e(380256086);
        }
        composer.L();
        composer.L();
        return loader;
    }

    // The upper 32 bits hold the float value.
    public static final float getHighFloat(final long packed) {
        // The shift moves the high half down and the int cast drops the rest, so sign extension
        // has no effect. Example: 0x3F800000_00000001 gives the bits 0x3F800000, which is 1.0f.
        return Float.intBitsToFloat((int) (packed >> 32));
    }

    public static final Class getJavaClass(final sj.d_2 kotlinClass) {
        lj.i_2.e(kotlinClass, "<this>");
        // The handle must be an lj.d_2, or the cast throws ClassCastException.
        return ((lj.d_2) kotlinClass).m();
    }

    /**
     * Gives null when vj.k0_2.c finds nothing for the property; otherwise the Field from z().
     */
    public static final Field getJavaField(final sj.k_2 property) {
        lj.i_2.e(property, "<this>");
        final vj.y_2 impl = vj.k0_2.c(property);
        Field field;
        if (impl == null) {
            field = null;
        }
        else {
            field = impl.z();
        }
        return field;
    }

    /**
     * Any Member that is not a Method, such as a Constructor or a Field, gives null, as does a
     * null callable.
     */
    public static final Method getJavaMethod(final sj.g_2 function) {
        lj.i_2.e(function, "<this>");
        final vj.e_2 callable = vj.k0_2.a(function);
        final Method noMethod = null;
        Member member;
        if (callable == null) {
            member = null;
        }
        else {
            member = callable.p().b();
        }
        return member instanceof Method ? (Method) member : noMethod;
    }

    /**
     * Non-primitive classes come back unchanged; the nine primitive names, void included, map to
     * their wrapper classes. Example: int gives Integer.class and void gives Void.class. The
     * result is never null.
     */
    public static final Class getJavaObjectType(final sj.d_2 kotlinClass) {
        lj.i_2.e(kotlinClass, "<this>");
        final Class javaClass = ((lj.d_2) kotlinClass).m();
        if (!javaClass.isPrimitive()) {
            return javaClass;
        }
        final String name = javaClass.getName();
        switch (name) {
            default: {
                return javaClass;
            }
            case "double": {
                return Double.class;
            }
            case "int": {
                return Integer.class;
            }
            case "byte": {
                return Byte.class;
            }
            case "char": {
                return Character.class;
            }
            case "long": {
                return Long.class;
            }
            case "void": {
                return Void.class;
            }
            case "boolean": {
                return Boolean.class;
            }
            case "float": {
                return Float.class;
            }
            case "short": {
                return Short.class;
            }
        }
    }

    /**
     * Inverse of getJavaObjectType: primitives come back as is, and the nine wrapper class names
     * map to their primitives. Any other class, such as String, gives null.
     */
    public static final Class getPrimitiveType(final sj.d_2 kotlinClass) {
        lj.i_2.e(kotlinClass, "<this>");
        final Class javaClass = ((lj.d_2) kotlinClass).m();
        if (javaClass.isPrimitive()) {
            return javaClass;
        }
        switch (javaClass.getName()) {
            case "java.lang.Integer":
                return int.class;
            case "java.lang.Float":
                return float.class;
            case "java.lang.Short":
                return short.class;
            case "java.lang.Character":
                return char.class;
            case "java.lang.Boolean":
                return boolean.class;
            case "java.lang.Byte":
                return byte.class;
            case "java.lang.Long":
                return long.class;
            case "java.lang.Void":
                return void.class;
            case "java.lang.Double":
                return double.class;
            default:
                break;
        }
        return null;
    }

    /**
     * Tries three sources in order: j() on the vj.z_2 cast, then j() when the type is an lj.j_2,
     * then sj.s_2.b(type, false). The first cast throws ClassCastException for any other
     * implementation.
     */
    public static final Type getJavaType(final sj.m_2 type) {
        lj.i_2.e(type, "<this>");
        Type javaType = ((vj.z_2) type).j();
        if (javaType == null) {
            if (type instanceof lj.j_2) {
                javaType = ((lj.j_2) type).j();
                if (javaType != null) {
                    return javaType;
                }
            }
            javaType = sj.s_2.b(type, false);
        }
        return javaType;
    }

    public static final sj.d_2 getKotlinClass(final Class clazz) {
        lj.i_2.e(clazz, "<this>");
        return lj.x_2.a(clazz);
    }

    /**
     * With a handler element in the context, the handler alone receives the exception. Without
     * one, or if the handler itself throws, bm.d0_2.a receives it instead.
     */
    public static final void handleCoroutineException(final cj.f_2 context, Throwable exception) {
        try {
            final CoroutineExceptionHandler handler = context.get(CoroutineExceptionHandler.a_2.o);
            if (handler != null) {
                handler.handleException(context, exception);
                return;
            }
        } catch (Throwable handlerError) {
            // When the handler rethrows the same object, it goes on unwrapped. A different
            // throwable is wrapped in a RuntimeException, and the original is passed to pf.a_2.D
            // with that wrapper, so both stay reachable.
            if (exception != handlerError) {
                final RuntimeException wrapped = new RuntimeException("Exception while trying to handle coroutine exception", handlerError);
                pf.a_2.D(wrapped, exception);
                exception = wrapped;
            }
            bm.d0_2.a(context, exception);
            return;
        }
        bm.d0_2.a(context, exception);
    }

    public static final boolean hasAnyEntry(final t1.n_2 entry) {
        lj.i_2.e(entry, "<this>");
        // True when at least one of f, d or c is non-null; all three null gives false.
        return entry.f != null || entry.d != null || entry.c != null;
    }

    /**
     * Builds twelve 2x2 minors, b00 to b05 from the first eight entries and b06 to b11 from the
     * last eight, then the determinant and cofactors from those. Every input is read into a local
     * before any write, so matrix and inverse may be the same array. The formula does not depend
     * on row- or column-major storage, because inverting a transpose gives the transpose of the
     * inverse. Both arrays need at least 16 slots.
     */
    public static final boolean invertMatrix4x4(final float[] matrix, final float[] inverse) {
        lj.i_2.e(matrix, "$this$invertTo");
        lj.i_2.e(inverse, "other");
        final float a00 = matrix[0];
        final float a01 = matrix[1];
        final float a02 = matrix[2];
        final float a03 = matrix[3];
        final float a10 = matrix[4];
        final float a11 = matrix[5];
        final float a12 = matrix[6];
        final float a13 = matrix[7];
        final float a20 = matrix[8];
        final float a21 = matrix[9];
        final float a22 = matrix[10];
        final float a23 = matrix[11];
        final float a30 = matrix[12];
        final float a31 = matrix[13];
        final float a32 = matrix[14];
        final float a33 = matrix[15];
        final float b00 = a00 * a11 - a01 * a10;
        final float b01 = a00 * a12 - a02 * a10;
        final float b02 = a00 * a13 - a03 * a10;
        final float b03 = a01 * a12 - a02 * a11;
        final float b04 = a01 * a13 - a03 * a11;
        final float b05 = a02 * a13 - a03 * a12;
        final float b06 = a20 * a31 - a21 * a30;
        final float b07 = a20 * a32 - a22 * a30;
        final float b08 = a20 * a33 - a23 * a30;
        final float b09 = a21 * a32 - a22 * a31;
        final float b10 = a21 * a33 - a23 * a31;
        final float b11 = a22 * a33 - a23 * a32;
        final float det = b05 * b06 + (b03 * b08 + (b02 * b09 + (b00 * b11 - b01 * b10)) - b04 * b07);
        // Only an exact zero determinant is rejected, and inverse is then left untouched; a nearly
        // singular matrix still inverts, with very large entries.
        if (det == 0.0f) {
            return false;
        }
        final float invDet = 1.0f / det;
        // Example: for the identity, b00 and b11 are 1 and the other minors are 0, so det is 1 and
        // this entry is (0 + (1·1 − 0))·1 = 1.
        inverse[0] = (a13 * b09 + (a11 * b11 - a12 * b10)) * invDet;
        inverse[1] = gb.e_2.c(a03, b09, a02 * b10 + -a01 * b11, invDet);
        inverse[2] = (a33 * b03 + (a31 * b05 - a32 * b04)) * invDet;
        inverse[3] = gb.e_2.c(a23, b03, a22 * b04 + -a21 * b05, invDet);
        final float negA10 = -a10;
        inverse[4] = gb.e_2.c(a13, b07, a12 * b08 + negA10 * b11, invDet);
        inverse[5] = (a03 * b07 + (b11 * a00 - a02 * b08)) * invDet;
        final float negA30 = -a30;
        inverse[6] = gb.e_2.c(a33, b01, a32 * b02 + negA30 * b05, invDet);
        inverse[7] = (a23 * b01 + (b05 * a20 - a22 * b02)) * invDet;
        inverse[8] = (a13 * b06 + (a10 * b10 - a11 * b08)) * invDet;
        inverse[9] = gb.e_2.c(a03, b06, b08 * a01 + -a00 * b10, invDet);
        inverse[10] = (a33 * b00 + (a30 * b04 - a31 * b02)) * invDet;
        inverse[11] = gb.e_2.c(a23, b00, b02 * a21 + -a20 * b04, invDet);
        inverse[12] = gb.e_2.c(a12, b06, a11 * b07 + negA10 * b09, invDet);
        inverse[13] = (a02 * b06 + (a00 * b09 - a01 * b07)) * invDet;
        inverse[14] = gb.e_2.c(a32, b00, a31 * b01 + negA30 * b03, invDet);
        inverse[15] = (a22 * b00 + (a20 * b03 - a21 * b01)) * invDet;
        return true;
    }

    /**
     * False when the context has no element under bm.f1_2.b_2.o; otherwise the element's a().
     */
    public static final boolean isJobActive(final cj.f_2 context) {
        final int ignored = bm.f1_2.d;
        final bm.f1_2 job = context.get(bm.f1_2.b_2.o);
        return job != null && job.a();
    }

    public static final boolean isPackageEmpty(final bk.e0_2 provider, final zk.c_2 fqName) {
        lj.i_2.e(provider, "<this>");
        lj.i_2.e(fqName, "fqName");
        boolean empty;
        // A bk.g0_2 provider answers through b directly. Others build the full fragment list,
        // which is cheaper only for small packages, and test it for emptiness.
        if (provider instanceof bk.g0_2) {
            empty = ((bk.g0_2) provider).b(fqName);
        }
        else {
            // The cast holds because getPackageFragments always returns an ArrayList.
            empty = ((ArrayList) getPackageFragments(provider, fqName)).isEmpty();
        }
        return empty;
    }

    public static final a1.l_2 recordToPicture(final a1.u_2 image) {
        final Canvas sharedCanvas = a1.b_2.a;
        final a1.a_2 canvas = new a1.a_2();
        // Each call wraps the image's bitmap in a new Canvas inside a new a1.a_2, so nothing is
        // shared between calls.
        canvas.u(new Canvas(com.google.android.play.core.appupdate.d_2.g(image)));
        return canvas;
    }

    /**
     * Density and font scale are read once, at call time. Example: density 2.0 and fontScale 1.15
     * build h2.c_2(2.0, 1.15).
     */
    public static final h2.b_2 createDensity(final Context context) {
        final float density = context.getResources().getDisplayMetrics().density;
        final float fontScale = context.getResources().getConfiguration().fontScale;
        return new h2.c_2(density, fontScale);
    }

    public static final Map singletonMapOf(final zi.h_2 pair) {
        lj.i_2.e(pair, "pair");
        // The map is immutable; put or remove on it throws UnsupportedOperationException.
        final Map singletonMap = Collections.singletonMap(pair.getFirst(), pair.getSecond());
        lj.i_2.d(singletonMap, "singletonMap(pair.first, pair.second)");
        return singletonMap;
    }

    public static final j0.z1_2 observeAsState(final LiveData liveData, final j0.g_2 composer) {
        lj.i_2.e(liveData, "<this>");
        composer.e(-2027640062);
        // liveData.d() at this moment becomes the initial value, which rememberLiveDataState uses
        // only when it builds a new state.
        final j0.z1_2 state = rememberLiveDataState(liveData, liveData.d(), composer);
        composer.L();
        return state;
    }

    /**
     * Every argument is ignored; each call returns a new bm.i1_2 built with null.
     */
    public static bm.u_2 createNoOpHandler(final bm.f1_2 parent, final int defaults, final Object marker) {
        return new bm.i1_2(null);
    }

    public static final j0.z1_2 rememberLiveDataState(final LiveData liveData, final Object initial, final j0.g_2 composer) {
        lj.i_2.e(liveData, "<this>");
        composer.e(-2027639486);
        final LifecycleOwner lifecycleOwner = composer.B(androidx.compose.ui.platform.y_2.d_4);
        composer.e(-3687241);
        Object cached = composer.f();
        // When f() yields the sentinel j0.g_2.a_2.b, a state is built from initial and handed to
        // H. Otherwise the object f() returned is reused and initial is ignored.
        if (cached == j0.g_2.a_2.b) {
            cached = a7.n0_2.s(initial, null, 2, null);
            composer.H(cached);
        }
        composer.L();
        final j0.p0_2 state = (j0.p0_2) cached;
        // Connects liveData, the lifecycle owner from the composer and an r0.b_2 that holds the
        // state, through v0_2.f.
        com.google.android.play.core.assetpacks.v0_2.f(liveData, lifecycleOwner, new r0.b_2(liveData, lifecycleOwner, state), composer);
        composer.L();
        return state;
    }

    /**
     * Writes count question marks separated by commas, with no trailing comma: count 3 gives
     * "?,?,?". A count of zero or less appends nothing.
     */
    public static void appendPlaceholders(final StringBuilder sb, final int count) {
        int index = 0;
        while (true) {
            int last = count - 1;
            if (index >= count) {
                break;
            }
            sb.append("?");
            if (index < last) {
                sb.append(",");
            }
            ++index;
        }
    }

    /**
     * A new list on every call, filled by collectPackageFragments, so callers may change it
     * freely.
     */
    public static final List getPackageFragments(final bk.e0_2 provider, final zk.c_2 fqName) {
        lj.i_2.e(provider, "<this>");
        lj.i_2.e(fqName, "fqName");
        final ArrayList list = new ArrayList<>();
        collectPackageFragments(provider, fqName, list);
        return list;
    }

    public static j9.a_2 parseLayerItem(final v6.e_2 json) {
        final int id = json.getIntValue("Id");
        final float x = json.getFloatValue("X");
        final float y = json.getFloatValue("Y");
        final float rotate = json.getFloatValue("Rotate");
        final float width = json.getFloatValue("Width");
        final float height = json.getFloatValue("Height");
        final float scale = json.getFloatValue("Scale");
        json.getIntValue("index");
        // The constructor order is id, x, y, rotate, width, height, scale, which differs from the
        // key order only in that Id comes first.
        return new j9.a_2(id, x, y, rotate, width, height, scale);
    }

    /**
     * Returns null when there is no "Child" array. An empty array still gives a group, with q set
     * to "0".
     */
    public static j9.b_2 parseLayerGroup(final v6.e_2 json) {
        final int id = json.getInteger("Id");
        final String icon = json.getString("Icon");
        final v6.b_2 jsonArray = json.getJSONArray("Child");
        if (jsonArray != null) {
            final j9.b_2 group = new j9.b_2(id);
            group.p = icon;
            final StringBuilder sb = new StringBuilder();
            sb.append("");
            sb.append(jsonArray.size());
            // q holds the child count as decimal text: four children give "4".
            group.q = sb.toString();
            for (int i = 0; i < jsonArray.size(); ++i) {
                final j9.a_2 layerItem = parseLayerItem(jsonArray.getJSONObject(i));
                // Each item goes both into list s, in array order, and into an ItemList keyed by
                // its id o, stored in map r under j9.a_2.class.
                group.s.add(layerItem);
                final int itemId = layerItem.o;
                s.h_2 items = (v9.ItemList) group.r.get(j9.a_2.class);
                // The ItemList is created on the first child and reused afterward; this put
                // requires r to be a HashMap.
                if (items == null) {
                    items = new v9.ItemList<>();
                    ((HashMap) group.r).put(j9.a_2.class, items);
                }
                items.q(itemId, layerItem);
            }
            return group;
        }
        return null;
    }

    public static final void recordClassifierLookup(final ik.c_2 tracker, final ik.b_2 from, final bk.e_2 scopeOwner, final zk.f_2 name) {
        lj.i_2.e(tracker, "<this>");
        lj.i_2.e(scopeOwner, "scopeOwner");
        // The sentinel tracker ik.c_2.a_2.a and a source with no location both return before any
        // name is computed.
        if (tracker == ik.c_2.a_2.a) {
            return;
        }
        final ik.a_2 location = from.getLocation();
        if (location == null) {
            return;
        }
        ik.e_2 position;
        // The exact position from location.b() is used only when tracker.a() is true; otherwise
        // the shared ik.e_2.o constant stands in for every lookup.
        if (tracker.a()) {
            position = location.b();
        }
        else {
            Objects.requireNonNull(ik.e_2.Companion);
            position = ik.e_2.o;
        }
        final String filePath = location.a();
        final String scopeFqName = bl.g_2.g(scopeOwner).b();
        lj.i_2.d(scopeFqName, "getFqName(scopeOwner).asString()");
        final ik.f_2 classifier = ik.f_2.CLASSIFIER;
        final String nameString = name.b();
        lj.i_2.d(nameString, "name.asString()");
        tracker.b(filePath, position, scopeFqName, classifier, nameString);
    }

    /**
     * Writes the simple class name, an opening brace and the identity hash in hex; no closing
     * brace is appended here. Example: an object of class Foo with identity hash 255 gives
     * "Foo{ff", and null gives "null".
     */
    public static void appendObjectIdentity(final Object o, final StringBuilder sb) {
        if (o == null) {
            sb.append("null");
            return;
        }
        String simpleName = o.getClass().getSimpleName();
        // Anonymous classes have an empty simple name, so the part of the full name after the last
        // dot is used: "a.b.Foo$1" gives "Foo$1". A name with no dot, or a leading dot only, is
        // kept whole.
        if (simpleName.length() <= 0) {
            simpleName = o.getClass().getName();
            int lastIndex = simpleName.lastIndexOf('.');
            if (lastIndex > 0) {
                lastIndex++;
                simpleName = simpleName.substring(lastIndex);
            }
        }
        sb.append(simpleName);
        sb.append('{');
        sb.append(Integer.toHexString(System.identityHashCode(o)));
    }

    /**
     * Unlike recordClassifierLookup, the scope and name strings are built before the sentinel and
     * location checks, so d() and b() run even when nothing is recorded. The kind passed is
     * PACKAGE.
     */
    public static final void recordPackageLookup(final ik.c_2 tracker, final ik.b_2 from, final bk.d0_2 scopeOwner, final zk.f_2 name) {
        lj.i_2.e(tracker, "<this>");
        lj.i_2.e(scopeOwner, "scopeOwner");
        final String scopeFqName = scopeOwner.d().b();
        lj.i_2.d(scopeFqName, "scopeOwner.fqName.asString()");
        final String nameString = name.b();
        lj.i_2.d(nameString, "name.asString()");
        if (tracker != ik.c_2.a_2.a) {
            final ik.a_2 location = from.getLocation();
            if (location != null) {
                ik.e_2 position;
                if (tracker.a()) {
                    position = location.b();
                }
                else {
                    Objects.requireNonNull(ik.e_2.Companion);
                    position = ik.e_2.o;
                }
                tracker.b(location.a(), position, scopeFqName, ik.f_2.PACKAGE, nameString);
            }
        }
    }

    /**
     * Returns existing unchanged when the handler finishes. On a throw, a new gm.t_2 wrapping it
     * replaces existing when existing is null or already has that same throwable as its cause;
     * otherwise the throwable goes to pf.a_2.D with existing, which is returned.
     */
    public static final gm.t_2 callUndeliveredHandler(final kj.l_2 handler, final Object element, final gm.t_2 existing) {
        try {
            handler.invoke(element);
        } catch (Throwable e) {
            if (existing == null || existing.getCause() == e) {
                return new gm.t_2(lj.i_2.h("Exception in undelivered element handler for ", element), e);
            }
            pf.a_2.D(existing, e);
        }
        return existing;
    }

    public static final z.n_2 rememberDragState(final j0.g_2 composer) {
        // The object comes from k_2.e with the two group keys; only the sentinel j0.g_2.a_2.b
        // causes a new z.n_2 to be built and handed to H. Two L calls follow.
        Object cached = androidx.appcompat.widget.k_2.e(composer, -1458691983, -3687241);
        if (cached == j0.g_2.a_2.b) {
            cached = new z.n_2();
            composer.H(cached);
        }
        composer.L();
        final z.n_2 state = (z.n_2) cached;
        composer.L();
        return state;
    }

    public static gm.t_2 callUndeliveredHandlerDefault(final kj.l_2 handler, final Object element, final gm.t_2 existing, final int defaults) {
        // existing and defaults are ignored and null is passed instead, so any handler failure
        // yields a new gm.t_2.
        return callUndeliveredHandler(handler, element, null);
    }

    public static final vc.f_2 rememberItemCache(final int initial, final j0.g_2 composer, final int defaults) {
        composer.e(-1078956011);
        // Bit 0 of defaults replaces initial with 0: defaults 1 with initial 5 gives 0, and
        // defaults 0 keeps 5.
        final int index = (defaults & 1) != 0 ? 0 : initial;
        final Object[] inputs = new Object[0];
        final vc.f_2 companion = vc.f_2.g;
        // An empty inputs array, vc.f_2.h and a vc.g_2 holding index go to bl.e_2.r0; the result
        // is cast to vc.f_2.
        final vc.f_2 state = (vc.f_2) bl.e_2.r0(inputs, vc.f_2.h, null, new vc.g_2(index), composer, 4);
        composer.L();
        return state;
    }

    /**
     * cause, defaults and marker are ignored; b(null) is called on the element when one exists,
     * and nothing happens otherwise.
     */
    public static void cancelJob(final cj.f_2 context, final CancellationException cause, final int defaults, final Object marker) {
        final bm.f1_2 job = context.get(bm.f1_2.b_2.o);
        if (job != null) {
            job.b(null);
        }
    }

    public static int nextPowerOfTwo(final int n) {
        // Rounds up to a power of two: n 5 gives 1 << (32 − 29) = 8, n 8 also gives 8, and n 1
        // gives 1. For n 0, n − 1 is −1 with no leading zeros, and the shift distance 32 is masked
        // to 0, giving 1. Values above 2^30 give Integer.MIN_VALUE.
        return 1 << 32 - Integer.numberOfLeadingZeros(n - 1);
    }

    public static final void checkIndex(final int index, final int size) {
        // Valid indexes run from 0 to size − 1, so size 0 rejects every index.
        if (index < 0 || index >= size) {
            throw new IndexOutOfBoundsException(android.support.v4.media.a_2.h("index: ", index, ", size: ", size));
        }
    }

    /**
     * Only the children of node are tested, never node itself. Children are checked in order and
     * the first non-null x0(flag) is returned. Each child with a null result goes to queue.b; then
     * queue.p(0) supplies nodes to search the same way while queue.n() holds. Nested calls add to
     * and drain the same queue.
     */
    public static final o1.r_2 findFirstHitNode(final o1.i_2 node, final k0.e_2 queue, final boolean flag) {
        lj.i_2.e(node, "<this>");
        lj.i_2.e(queue, "queue");
        final k0.e_2 children = node.s();
        final int count = children.q;
        if (count > 0) {
            final Object[] items = children.o;
            int index = 0;
            do {
                final o1.i_2 child = (o1.i_2) items[index];
                final o1.r_2 wrapper = child.P.t.x0(flag);
                if (wrapper != null) {
                    return wrapper;
                }
                queue.b(child);
            } while (++index < count);
        }
        while (queue.n()) {
            final o1.r_2 hitNode = findFirstHitNode((o1.i_2) queue.p(0), queue, flag);
            if (hitNode != null) {
                return hitNode;
            }
        }
        return null;
    }

    public static final void checkPositionIndex(final int index, final int size) {
        // Unlike checkIndex, index == size passes, which allows a position just past the last
        // element.
        if (index < 0 || index > size) {
            throw new IndexOutOfBoundsException(android.support.v4.media.a_2.h("index: ", index, ", size: ", size));
        }
    }

    public static o1.r_2 findFirstHitNodeDefault(final o1.i_2 node, final k0.e_2 queue, final boolean flag, final int defaults) {
        // Bit 0 of defaults selects a fresh queue with 16 slots. Otherwise the given queue is
        // passed on.
        return findFirstHitNode(node, (defaults & 1) != 0 ? new k0.e_2<>(new o1.i_2[16], 0) : queue, flag);
    }

    public static final void checkRangeBounds(final int fromIndex, final int toIndex, final int size) {
        // Bounds are checked before order, so fromIndex −1 with toIndex −2 throws
        // IndexOutOfBoundsException rather than IllegalArgumentException.
        if (fromIndex < 0 || toIndex > size) {
            throw new IndexOutOfBoundsException(gb.e_2.e("fromIndex: ", fromIndex, ", toIndex: ", toIndex, ", size: ").append(size)
                    .toString());
        }
        // Example: fromIndex 3 and toIndex 2 with size 5 pass the bounds test and fail here; an
        // equal pair gives an empty range and passes.
        if (fromIndex > toIndex) {
            throw new IllegalArgumentException(android.support.v4.media.a_2.h("fromIndex: ", fromIndex, " > toIndex: ", toIndex));
        }
    }

    /**
     * Copies a 3x3 android Matrix into a 4x4 column-major array with z left unchanged. The array
     * needs at least 16 slots; getValues fills the first nine, which are all read into locals
     * before they are overwritten.
     */
    public static final void setFromMatrix(final float[] array, final Matrix matrix) {
        lj.i_2.e(array, "$this$setFrom");
        lj.i_2.e(matrix, "matrix");
        matrix.getValues(array);
        final float scaleX = array[0];
        final float skewX = array[1];
        final float translateX = array[2];
        final float skewY = array[3];
        final float scaleY = array[4];
        final float translateY = array[5];
        final float persp0 = array[6];
        final float persp1 = array[7];
        final float persp2 = array[8];
        // Example: a translation of (10, 20) ends with 10 and 20 at indexes 12 and 13, and 1 on
        // the diagonal at 0, 5, 10 and 15.
        array[0] = scaleX;
        array[1] = skewY;
        array[2] = 0.0f;
        array[3] = persp0;
        array[4] = skewX;
        array[5] = scaleY;
        array[6] = 0.0f;
        array[7] = persp1;
        array[8] = 0.0f;
        array[9] = 0.0f;
        array[10] = 1.0f;
        array[11] = 0.0f;
        array[12] = translateX;
        array[13] = translateY;
        array[14] = 0.0f;
        array[15] = persp2;
    }

    public static final v0.f_2 clipToShape(final v0.f_2 modifier, final a1.g0_2 shape) {
        lj.i_2.e(modifier, "<this>");
        lj.i_2.e(shape, "shape");
        // Apart from the modifier, this differs from clipToRectangle only in passing shape instead
        // of null and in the last int argument.
        return bl.e_2.U(modifier, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, shape, true, 10239);
    }

    public static final rj.h_2 withStep(final rj.h_2 range, final int step) {
        lj.i_2.e(range, "<this>");
        final int positive = step > 0 ? 1 : 0;
        final Integer boxedStep = step;
        lj.i_2.e(boxedStep, "step");
        // Zero and negative steps fail with the value in the message.
        if (positive == 0) {
            throw new IllegalArgumentException("Step must be positive, was: " + boxedStep + ".");
        }
        final int first = range.o;
        final int last = range.p;
        // The new step takes its sign from the existing one: a range with step −1 and a requested
        // step of 3 gives step −3, and first and last are copied unchanged.
        final int newStep = range.q <= 0 ? -step : step;
        return new rj.h_2(first, last, newStep);
    }

    public static final v0.f_2 clipToRectangle(final v0.f_2 modifier) {
        lj.i_2.e(modifier, "<this>");
        return bl.e_2.U(modifier, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0L, null, true, 12287);
    }

    public static final Map firstEntryMap(final Map map) {
        // An empty map throws NoSuchElementException here. Which entry comes first depends on the
        // map's iteration order.
        final Map.Entry next = (Map.Entry) map.entrySet().iterator().next();
        final Map singletonMap = Collections.singletonMap(next.getKey(), next.getValue());
        lj.i_2.d(singletonMap, "with(entries.iterator().\u2026ingletonMap(key, value) }");
        return singletonMap;
    }

    public static final rj.j_2 rangeUntil(final int from, final int to) {
        // When to is Integer.MIN_VALUE, to − 1 would wrap to MAX_VALUE, so the shared rj.j_2.s is
        // returned instead. Otherwise the end is exclusive: (0, 5) gives 0..4.
        if (to <= Integer.MIN_VALUE) {
            final rj.j_2 companion = rj.j_2.r;
            return rj.j_2.s;
        }
        return new rj.j_2(from, to - 1);
    }

    public static final double coerceInDouble(final double value, final double minimum, final double maximum) {
        // Inverted bounds throw before value is looked at. Any comparison with NaN is false, so a
        // NaN value comes back unchanged and NaN bounds throw nothing.
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        // Example: 15 in [0, 10] gives 10, −3 gives 0, and 7 is kept.
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    public static final float coerceInFloat(final float value, final float minimum, final float maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Same rules as coerceInDouble for ints: 15 in [0, 10] gives 10.
     */
    public static final int coerceInInt(final int value, final int minimum, final int maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * Same rules as coerceInInt for longs.
     */
    public static final long coerceInLong(final long value, final long minimum, final long maximum) {
        if (minimum > maximum) {
            throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                    + " is less than minimum " + minimum + ".");
        }
        if (value < minimum) {
            return minimum;
        }
        if (value > maximum) {
            return maximum;
        }
        return value;
    }

    /**
     * A null bound means no limit on that side, and the order check runs only when both bounds are
     * given. Example: "m" with minimum "a" and no maximum stays "m", while "A" with minimum "a"
     * gives "a" because uppercase sorts first.
     */
    public static final Comparable coerceInComparable(final Comparable comparable, final Comparable minimum, final Comparable maximum) {
        lj.i_2.e(comparable, "<this>");
        if (minimum != null && maximum != null) {
            if (minimum.compareTo(maximum) > 0) {
                throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + maximum
                        + " is less than minimum " + minimum + ".");
            }
            if (comparable.compareTo(minimum) < 0) {
                return minimum;
            }
            if (comparable.compareTo(maximum) > 0) {
                return maximum;
            }
        } else {
            if (minimum != null && comparable.compareTo(minimum) < 0) {
                return minimum;
            }
            if (maximum != null && comparable.compareTo(maximum) > 0) {
                return maximum;
            }
        }
        return comparable;
    }

    public k6.a_2 openConnection2(final String s) throws IOException {
        // A URL with no valid syntax throws MalformedURLException, an IOException; a scheme whose
        // connection is not an HttpURLConnection fails this cast with ClassCastException.
        final HttpURLConnection httpURLConnection = (HttpURLConnection) new URL(s).openConnection();
        httpURLConnection.setRequestMethod("GET");
        // connect() runs before wrapping, so a connection failure throws IOException from here and
        // no k6.a_2 is built.
        httpURLConnection.connect();
        return new k6.a_2(httpURLConnection);
    }

    @Override
    public void a(final Object result) {
        // The result is cast to Void and then not read further; a fixed success message goes to
        // a0.m_2.j0.
        final Void ignored = (Void) result;
        a0.m_2.j0("Notification of cache hit successful.");
    }

    @Override
    public void b() {
        // A new sa.f_2 is built on every call and passed to g on the object from un.b_2.b().
        un.b_2.b().g(new sa.f_2());
    }

    @Override
    public void e(final Throwable error) {
        // The throwable is not passed on; only a fixed failure message goes to a0.m_2.j0.
        a0.m_2.j0("Notification of cache hit failed.");
    }

    @Override
    public void w0(final Object target) {
        ((qu) target).Y();
    }

    public static final boolean isSameValue(final int first, final int second) {
        return first == second;
    }

    // True when the lower 32 bits are non-zero.
    public static final boolean hasLowBits(final long packed) {
        // Example: 0x3F800000_00000000 has a zero low half and gives false, while
        // 0x3F800000_00000001 gives true.
        return (int) (packed & 0xffffffffL) != 0;
    }

    /**
     * Negative sizes come back unchanged. Sizes 0 to 2 get one added, so 2 gives 3. Sizes 3 up to
     * 2^30 − 1 become n / 0.75 + 1, truncated: 3 gives 5 and 12 gives 17. From 2^30 up the result
     * is Integer.MAX_VALUE. The float division limits precision for large n.
     */
    public static final int mapCapacity(int expectedSize) {
        if (expectedSize >= 0) {
            if (expectedSize < 3) {
                expectedSize++;
            } else if (expectedSize < 1073741824) {
                expectedSize = (int) (expectedSize / 0.75F + 1.0F);
            } else {
                expectedSize = Integer.MAX_VALUE;
            }
        }
        return expectedSize;
    }

    public static final Object[] createArrayWithFirst(final Object first) {
        // The length is always 32 whatever the caller needs; slots 1 to 31 stay null.
        final Object[] array = new Object[32];
        array[0] = first;
        return array;
    }

    public static final float coerceAtLeastFloat(final float value, final float minimum) {
        // A NaN value fails the comparison and comes back as NaN.
        return value < minimum ? minimum : value;
    }

    public static final float coerceAtMostFloat(final float value, final float maximum) {
        return value > maximum ? maximum : value;
    }

    /**
     * Same test as coerceAtMostFloat, for longs.
     */
    public static final long coerceAtMostLong(final long value, final long maximum) {
        return value > maximum ? maximum : value;
    }

    static {
        // Runs once at class initialization, assigning fields in the order written; INSTANCE is
        // created before CALLBACK, and the two are distinct objects.
        DEFAULT_SCALE = new h2.c_2(1.0f, 1.0f);
        ISB_ATTRS = new int[] { R.attr.editor_isb_show_indicator, R.attr.editor_isb_show_tick_marks_type,
                R.attr.editor_isb_tick_texts_typeface, R.attr.isb_clear_default_padding, R.attr.isb_indicator_color,
                R.attr.isb_indicator_content_layout, R.attr.isb_indicator_text_color, R.attr.isb_indicator_text_size,
                R.attr.isb_indicator_top_content_layout, R.attr.isb_max, R.attr.isb_min, R.attr.isb_only_thumb_draggable,
                R.attr.isb_progress, R.attr.isb_progress_value_float, R.attr.isb_r2l, R.attr.isb_seek_smoothly,
                R.attr.isb_show_thumb_text, R.attr.isb_show_tick_texts, R.attr.isb_thumb_adjust_auto,
                R.attr.isb_thumb_color, R.attr.isb_thumb_drawable, R.attr.isb_thumb_size, R.attr.isb_thumb_text_color,
                R.attr.isb_tick_marks_color, R.attr.isb_tick_marks_drawable, R.attr.isb_tick_marks_ends_hide,
                R.attr.isb_tick_marks_size, R.attr.isb_tick_marks_swept_hide, R.attr.isb_tick_texts_array,
                R.attr.isb_tick_texts_color, R.attr.isb_tick_texts_size, R.attr.isb_ticks_count,
                R.attr.isb_track_background_color, R.attr.isb_track_background_gradient_left_color,
                R.attr.isb_track_background_gradient_right_color, R.attr.isb_track_background_is_show_gradient,
                R.attr.isb_track_background_size, R.attr.isb_track_progress_color, R.attr.isb_track_progress_size,
                R.attr.isb_track_rounded_corners, R.attr.isb_user_seekable };
        ZOOM_VIEW_ATTRS = new int[] { R.attr.assetName, R.attr.panEnabled, R.attr.quickScaleEnabled, R.attr.src,
                R.attr.tileBackgroundColor, R.attr.zoomEnabled };
        EDITOR_SEEKBAR_ATTRS = new int[] { R.attr.editorBgColor, R.attr.editorProgressMax, R.attr.editorSeekBarSize,
                R.attr.editorTextProgressColor, R.attr.editorTextThumbColor, R.attr.editorTextThumbIcon,
                R.attr.editorTextThumbProgress, R.attr.editorTextThumbSize, R.attr.editorThumbTouchSize };
        CIRCLE_ATTRS = new int[] { R.attr.circleColor, R.attr.circleWidth, R.attr.editorCircleColor,
                R.attr.editorCircleWidth };
        POINT_ATTRS = new int[] { R.attr.editorPointColor, R.attr.editorPointRadius, R.attr.editorPointSize };
        EDITOR_PROGRESS_ATTRS = new int[] { R.attr.editorDefaultSrc, R.attr.editorForwordProgressColor, R.attr.editorInitDegree,
                R.attr.editorProgressBgColor, R.attr.editorProgressWidth, R.attr.editorReverseProgressColor };
        INSTANCE = new MiscUtils();
        ZOOM_VIEW_STYLEABLE = new int[] { R.attr.assetName, R.attr.panEnabled, R.attr.quickScaleEnabled, R.attr.src,
                R.attr.tileBackgroundColor, R.attr.zoomEnabled };
        (ERROR_NAMES = new String[7])[0] = "PLATFORM_VERSION_TOO_LOW";
        // Indexes 1 to 6 are filled here after the array is created with index 0 set, so every
        // slot holds a name before the block ends.
        MiscUtils.ERROR_NAMES[1] = "CONTEXT_NOT_AN_ACTIVITY";
        MiscUtils.ERROR_NAMES[2] = "CCT_NOT_SUPPORTED";
        MiscUtils.ERROR_NAMES[3] = "CCT_READY_TO_OPEN";
        MiscUtils.ERROR_NAMES[4] = "ACTIVITY_NOT_FOUND";
        MiscUtils.ERROR_NAMES[5] = "EMPTY_URL";
        MiscUtils.ERROR_NAMES[6] = "UNKNOWN";
        // Each object is built once with the integer argument shown and shared through its static
        // field.
        FIRST_FACTORY = new mq(0);
        CALLBACK = new MiscUtils();
        SECOND_FACTORY = new wm0(1);
        THIRD_FACTORY = new xo(1);
        FOURTH_FACTORY = new z70(0);
        FIFTH_FACTORY = new en_2(4);
    }
}
