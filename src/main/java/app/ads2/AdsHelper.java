/*
 * Collects static helpers used across the app, plus four small callback implementations.
 * Composer-based helpers (animations, rounded shapes) look up a remembered slot, build the object
 * only when the slot is empty or its keys changed, and keep every startGroup matched by an
 * endGroup. The ad helpers share the AdsManager singleton and its lock: initializeMobileAds
 * creates the client, and setAppMuted fails its state check until that has happened. The remaining
 * helpers build video codec strings, open HTTP response streams, look up and check elliptic curve
 * parameters, and match an APK's signing certificate against stored SHA-256 digests.
 */
package app.ads2;

import android.content.Context;
import android.os.Build;
import android.os.RemoteException;

import androidx.appcompat.widget.k_2;

import ar.selfie.beauty.camera.R;

import com.google.android.play.core.assetpacks.v0_2;

import ads.AdsConfig;
import ads.AdsFlags;
import ads.AdsManager;
import ads.ArgsHolder;
import ads.CurveType;
import ads.DefaultFlagProvider;
import ads.Disposable;
import ads.InitCallback;
import ads.InitListener;
import ads.MobileAdsCore;
import ads.PackageNotSignedException;
import ads.ValueHolder;

import animation.AnimateEffect;
import animation.AnimatedValue;
import animation.AnimationSpec;
import animation.AnimationStarter;
import animation.Converters;
import animation.TypeConverter;

import app.util2.Composer;
import app.util2.State;

import app.zoom.CornerBasedShape;
import app.zoom.FilterFragment2;

import callbacks.ResultCallback;

import collections.BoundedSet;

import continuations.ColorKt;

import core.Result;
import core.Unit;

import coroutines.Continuation;

import flags.Empty;

import functional.Function;

import functions.SuspendFunction;
import functions.SuspendFunction2;

import handlers.Failure;
import handlers.ResultHandler;

import java.io.File;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.security.spec.ECField;
import java.security.spec.ECFieldFp;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.EllipticCurve;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

import logging.AdsLog;

import media.BitReader;
import media.StringFormatter;

import nullcheck.Intrinsics;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

import preconditions.Preconditions;

import sdk.SdkInitializer;

import session.Sessions;

import state.AppState;

import text.StringUtil;

/**
 * Each instance method serves one of the four implemented interfaces, so the static function,
 * defaultFlagProvider and disposable fields are separate instances, each used through one
 * interface.
 */
public class AdsHelper implements Function, ResultHandler, DefaultFlagProvider, Disposable {
    public static final com.google.android.play.core.appupdate.d_2 appUpdateHelper = new com.google.android.play.core.appupdate.d_2();
    public static final int[] vectorDrawableAttrs = {android.R.attr.name, android.R.attr.tint, android.R.attr.height, android.R.attr.width, android.R.attr.alpha, android.R.attr.autoMirrored, android.R.attr.tintMode, android.R.attr.viewportWidth, android.R.attr.viewportHeight};
    public static final int[] vectorGroupAttrs = {android.R.attr.name, android.R.attr.pivotX, android.R.attr.pivotY, android.R.attr.scaleX, android.R.attr.scaleY, android.R.attr.rotation, android.R.attr.translateX, android.R.attr.translateY};
    public static final int[] vectorPathAttrs = {android.R.attr.name, android.R.attr.fillColor, android.R.attr.pathData, android.R.attr.strokeColor, android.R.attr.strokeWidth, android.R.attr.trimPathStart, android.R.attr.trimPathEnd, android.R.attr.trimPathOffset, android.R.attr.strokeLineCap, android.R.attr.strokeLineJoin, android.R.attr.strokeMiterLimit, android.R.attr.strokeAlpha, android.R.attr.fillAlpha, android.R.attr.fillType};
    public static final int[] vectorClipPathAttrs = {android.R.attr.name, android.R.attr.pathData};
    public static final Function function = new AdsHelper();
    public static final byte[] nalStartCode = {0, 0, 0, 1};
    /**
     * Indexed by the 2-bit general profile space read in buildHevcCodecString: 0 adds nothing, and
     * 1 to 3 add A to C.
     */
    public static final String[] hevcProfileSpaces = {"", "A", "B", "C"};
    public static final ArgsHolder argsHolder = new ArgsHolder(0);
    public static final DefaultFlagProvider defaultFlagProvider = new AdsHelper();
    public static final ValueHolder valueHolder = new ValueHolder(0);
    public static final Disposable disposable = new AdsHelper();
    public static final int[] curveTypes = {1, 2, 3};
    /**
     * Compared with the SHA-256 digest of an APK's signing certificate in isSignedByTrustedKey;
     * this one matches on any build type.
     */
    public static final byte[] releaseCertDigest = {61, 122, 18, 35, 1, -102, -93, -99, -98, -96, -29, 67, 106, -73, -64, -119, 107, -5, 79, -74, 121, -12, -34, 95, -25, -62, 63, 50, 108, -113, -103, 74};
    /**
     * Accepted by isSignedByTrustedKey only when Build.TYPE is not "user".
     */
    public static final byte[] debugCertDigest = {16, 57, 56, -18, 69, 55, -27, -98, -114, -25, -110, -10, 84, 80, 79, -72, 52, 111, -58, -77, 70, -48, -69, -60, 65, 95, -61, 57, -4, -4, -114, -63};
    public static final int[] colorPrimaryAttrs = {R.attr.colorPrimary};

    /**
     * Resumes the continuation with a failure result wrapping the exception, then rethrows that
     * same exception unchecked, so the caller never returns normally.
     */
    public static final void resumeWithFailure(Continuation continuation, Throwable exception) {
        try {
            continuation.resumeWith(Result.constructor_impl(AppState.createFailure(exception)));
            throw exception;
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    /**
     * Passes the intercepted form of resume together with a successful Unit result to d_2.a0. Any
     * throwable from that path is delivered to completion as a failure and then rethrown.
     */
    public static final void resumeCancellable(Continuation resume, Continuation completion) {
        try {
            com.google.android.play.core.appupdate.d_2.a0(ColorKt.intercepted(resume), Result.constructor_impl(Unit.INSTANCE), null);
        } catch (Throwable exception) {
            // resumeWithFailure always throws
            resumeWithFailure(completion, exception);
            throw null;
        }
    }

    /**
     * Same as resumeCancellable, except the continuation is first created from suspendFunction and
     * receiver, with completion as its completion. The body and flags arguments are not read.
     */
    public static void startCoroutineCancellable(SuspendFunction suspendFunction, Object receiver, Continuation completion, SuspendFunction2 body, int flags) {
        try {
            com.google.android.play.core.appupdate.d_2.a0(ColorKt.intercepted(ColorKt.createContinuation(suspendFunction, receiver, completion)), Result.constructor_impl(Unit.INSTANCE), null);
        } catch (Throwable exception) {
            // resumeWithFailure always throws
            resumeWithFailure(completion, exception);
            throw null;
        }
    }

    /**
     * Boxes the two floats and delegates to animateValue with the float converter, wrapped in its
     * own group. The defaults argument is not read.
     */
    public static final State animateFloat(AnimatedValue comp, float initial, float target, AnimationSpec animSpec, Composer composer, int defaults) {
        composer.startGroup(1399864148);
        State animatedValue = animateValue(comp, Float.valueOf(initial), Float.valueOf(target), Converters.floatConverter, animSpec, composer);
        composer.endGroup();
        return animatedValue;
    }

    /**
     * Opens an outer group and an inner group for the remembered slot. The slot is read and closed
     * before the effects are registered, so both groups must stay balanced around it.
     */
    public static final State animateValue(AnimatedValue comp, Object initial, Object target, TypeConverter converter, AnimationSpec animSpec, Composer composer) {
        Intrinsics.checkNotNull(converter, "typeConverter");
        composer.startGroup(1847699412);
        composer.startGroup(-3687241);
        Object it = composer.rememberedValue();
        // Builds the holder only on first composition. Later calls reuse the same holder, so state
        // carries over between recompositions while the effect objects are recreated each call.
        if (it == Composer.Empty.INSTANCE) {
            it = comp.new Holder<>(initial, target, converter, animSpec);
            composer.updateRememberedValue(it);
        }
        composer.endGroup();
        AnimatedValue.Holder holder = (AnimatedValue.Holder) it;
        AnimateEffect animateEffect = new AnimateEffect(initial, holder, target, animSpec);
        v0_2.n(animateEffect, composer);
        AnimationStarter animationStarter = new AnimationStarter(comp, holder);
        v0_2.g(holder, animationStarter, composer);
        composer.endGroup();
        return holder;
    }

    /**
     * Formats each argument as two uppercase hex digits; for example (100, 0, 40) gives
     * "avc1.640028".
     */
    public static String buildAvcCodecString(int profileIdc, int compatFlags, int level) {
        return String.format("avc1.%02X%02X%02X", Integer.valueOf(profileIdc), Integer.valueOf(compatFlags), Integer.valueOf(level));
    }

    /**
     * Reads the bit fields in order, so the reader must be positioned at the start of the data
     * this layout expects. The first 24 bits are skipped before the profile space.
     */
    public static String buildHevcCodecString(BitReader reader) {
        reader.skipBits(24);
        int profileSpace = reader.readBits(2);
        boolean tierFlag = reader.readBit();
        int profileId = reader.readBits(5);
        int compatFlags = 0;
        // The first bit read lands in bit 0, so the bit order is reversed. If only the second and
        // third bits read are set, compatFlags becomes 6 and prints as "6".
        for (int bit = 0; bit < 32; bit++) {
            if (reader.readBit()) {
                compatFlags |= 1 << bit;
            }
        }
        int[] constraintBytes = new int[6];
        for (int index = 0; index < 6; index++) {
            constraintBytes[index] = reader.readBits(8);
        }
        int levelIdc = reader.readBits(8);
        // Example: profile space 0, profile 1, flags 6, low tier, level 93 gives "hvc1.1.6.L93"
        // before the constraint bytes are added.
        StringBuilder sb = new StringBuilder(StringFormatter.format("hvc1.%s%d.%X.%c%d", hevcProfileSpaces[profileSpace], Integer.valueOf(profileId), Integer.valueOf(compatFlags), Character.valueOf(tierFlag ? 'H' : 'L'), Integer.valueOf(levelIdc)));
        int constraintBytesLength = 6;
        // Drops trailing zero constraint bytes. For [0x90, 0, 0, 0, 0, 0] only ".90" is appended,
        // giving "hvc1.1.6.L93.90"; if all six are zero, nothing is appended.
        while (constraintBytesLength > 0) {
            if (constraintBytes[constraintBytesLength - 1] != 0) {
                break;
            }
            constraintBytesLength--;
        }
        for (int index = 0; index < constraintBytesLength; index++) {
            sb.append(String.format(".%02X", Integer.valueOf(constraintBytes[index])));
        }
        return sb.toString();
    }

    /**
     * Each set bit in defaults replaces the matching argument with a fixed size. For defaults 5,
     * topStart becomes 6 and bottomEnd becomes 8, while topEnd and bottomStart keep the values
     * passed in.
     */
    public static final CornerBasedShape roundedCornerShape(float topStart, float topEnd, float bottomEnd, float bottomStart, Composer composer, int defaults) {
        composer.startGroup(795787729);
        float topStartSize = (defaults & 1) != 0 ? 6 : topStart;
        float topEndSize = (defaults & 2) != 0 ? 12 : topEnd;
        float bottomEndSize = (defaults & 4) != 0 ? 8 : bottomEnd;
        float bottomStartSize = (defaults & 8) != 0 ? 8 : bottomStart;
        Object[] key = {new CornerSize(topStartSize), new CornerSize(topEndSize), new CornerSize(bottomEndSize), new CornerSize(bottomStartSize)};
        composer.startGroup(-3685570);
        boolean invalid = false;
        // Uses |= instead of stopping early, so changed() is called for all four parts on every
        // call.
        for (int index = 0; index < 4; index++) {
            Object keyPart = key[index];
            invalid |= composer.changed(keyPart);
        }
        Object cached = composer.rememberedValue();
        // The shape is rebuilt when any corner size changed or the slot is still empty; otherwise
        // the remembered shape is returned.
        if (invalid || cached == Composer.Empty.INSTANCE) {
            Object value = new FilterFragment2(topStartSize, topEndSize, bottomEndSize, bottomStartSize, null);
            composer.updateRememberedValue(value);
            cached = value;
        }
        composer.endGroup();
        CornerBasedShape roundedCornerShape = (FilterFragment2) cached;
        composer.endGroup();
        return roundedCornerShape;
    }

    /**
     * Returns null for any status other than 200 or when the response has no body. Otherwise the
     * caller owns the returned stream and must close it, because closing it is what shuts down the
     * client's connection manager.
     */
    public static InputStream openHttpStream(String uri, ArrayList nameValuePairs, int httpOperation) throws IOException {
        HttpClient httpClient = new DefaultHttpClient();
        // Sets the connection timeout to 3000 ms.
        httpClient.getParams().setParameter("http.connection.timeout", 3000);
        HttpUriRequest request = null;
        // Operation 1 sends a GET with the pairs URL-encoded into the query string; a uri that
        // already has a query, such as path?b=1, gets &c=2 rather than ?c=2.
        if (httpOperation == 1) {
            StringBuilder params = new StringBuilder(uri);
            if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
                params.append(uri.contains("?") ? "&" : "?").append(URLEncodedUtils.format(nameValuePairs, "UTF-8"));
            }
            request = new HttpGet(params.toString());
        } else if (httpOperation == 2) {
            HttpPost post = new HttpPost(uri);
            if (nameValuePairs != null && !nameValuePairs.isEmpty()) {
                post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            }
            request = post;
        }
        HttpResponse httpResponse = httpClient.execute(request);
        HttpEntity entity = null;
        if (httpResponse.getStatusLine().getStatusCode() == 200) {
            entity = httpResponse.getEntity();
        }
        if (entity != null) {
            return new FilterInputStream(entity.getContent()) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            };
        }
        // On the null path, the body is drained before the connection manager is shut down in the
        // finally block.
        try {
            HttpEntity unused = httpResponse.getEntity();
            if (unused != null) {
                unused.consumeContent();
            }
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return null;
    }

    /**
     * Keeps waiting on the future through interrupts, then restores the thread's interrupt flag
     * before returning or throwing, so callers still see the interrupt.
     */
    public static Object getUninterruptibly(Future future) throws ExecutionException {
        boolean interrupted = false;
        try {
            while (true) {
                try {
                    return future.get();
                } catch (InterruptedException e) {
                    interrupted = true;
                }
            }
        } finally {
            if (interrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Holding the manager lock makes the check and the initializing flag atomic, so concurrent or
     * repeated calls after the first do nothing.
     */
    public static void initializeMobileAds(Context context) {
        AdsManager adsManager = AdsManager.getInstance();
        synchronized (adsManager.lock) {
            if (!adsManager.initializing && !adsManager.initialized) {
                adsManager.initializing = true;
                if (context == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    // Creates the core singleton lazily, then initializes the core, the client,
                    // its listener and the callback in a fixed order before loading AdsConfig.
                    if (MobileAdsCore.instance == null) {
                        MobileAdsCore.instance = new MobileAdsCore();
                    }
                    MobileAdsCore.instance.initialize(context, null);
                    adsManager.createClient(context);
                    adsManager.client.setInitListener(new InitListener());
                    adsManager.client.initialize();
                    adsManager.client.startInitialization(null, new ResultCallback<>(new InitCallback(adsManager, context, 4)));
                    Objects.requireNonNull(adsManager.settings);
                    Objects.requireNonNull(adsManager.settings);
                    AdsConfig.initialize(context);
                    // When the config flag is off and the SDK version string does not end in "0",
                    // a fallback SdkInitializer is installed and the unavailability message is
                    // logged.
                    if (!AdsFlags.instance.flags.get(AdsConfig.initFunctionalityEnabled).booleanValue() && !adsManager.getVersionString().endsWith("0")) {
                        AdsLog.info("Google Mobile Ads SDK initialization functionality unavailable for this session. Ad requests can be made at any time.");
                        adsManager.initializer = new SdkInitializer(adsManager);
                    }
                } catch (RemoteException e) {
                    AdsLog.error("MobileAdsSettingManager initialization failed", e);
                }
            }
        }
    }

    public static final AnimatedValue rememberAnimatedValue(Composer composer) {
        Object it = k_2.e(composer, 353815743, -3687241);
        if (it == Composer.Empty.INSTANCE) {
            it = new AnimatedValue();
            composer.updateRememberedValue(it);
        }
        composer.endGroup();
        AnimatedValue animatedValue = (AnimatedValue) it;
        animatedValue.update(composer, 8);
        composer.endGroup();
        return animatedValue;
    }

    /**
     * Takes the same lock as initializeMobileAds. The state check throws if no client exists yet,
     * and a RemoteException from the client is only logged.
     */
    public static void setAppMuted(boolean isMuted) {
        AdsManager adsManager = AdsManager.getInstance();
        synchronized (adsManager.lock) {
            Preconditions.checkState(adsManager.client != null, "MobileAds.initialize() must be called prior to setting app muted state.");
            try {
                adsManager.client.setAppMuted(isMuted);
            } catch (RemoteException e) {
                AdsLog.warn("Unable to set app mute state.", e);
            }
        }
    }

    /**
     * Only prime fields are accepted, so curves over binary fields raise GeneralSecurityException.
     */
    public static BigInteger getModulus(EllipticCurve curve) throws GeneralSecurityException {
        ECField field = curve.getField();
        if (field instanceof ECFieldFp) {
            return ((ECFieldFp) field).getP();
        }
        throw new GeneralSecurityException("Only curves over prime order fields are supported");
    }

    public static ECParameterSpec getCurveSpec(int curveType) {
        int[] switchMap = CurveType.switchMap;
        // Zero is not a valid curve type.
        if (curveType == 0) {
            throw null;
        }
        // curveType is 1-based into switchMap. Each mapped case passes a decimal prime and order
        // plus hex b, x and y into buildCurveSpec.
        switch (switchMap[curveType - 1]) {
            case 1:
                return buildCurveSpec("115792089210356248762697446949407573530086143415290314195533631308867097853951", "115792089210356248762697446949407573529996955224135760342422259061068512044369", "5ac635d8aa3a93e7b3ebbd55769886bc651d06b0cc53b0f63bce3c3e27d2604b", "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296", "4fe342e2fe1a7f9b8ee7eb4a7c0f9e162bce33576b315ececbb6406837bf51f5");
            case 2:
                return buildCurveSpec("39402006196394479212279040100143613805079739270465446667948293404245721771496870329047266088258938001861606973112319", "39402006196394479212279040100143613805079739270465446667946905279627659399113263569398956308152294913554433653942643", "b3312fa7e23ee7e4988e056be3f82d19181d9c6efe8141120314088f5013875ac656398d8a2ed19d2a85c8edd3ec2aef", "aa87ca22be8b05378eb1c71ef320ad746e1d3b628ba79b9859f741e082542a385502f25dbf55296c3a545e3872760ab7", "3617de4a96262c6f5d9e98bf9292dc29f8f41dbd289a147ce9da3113b5f0b8c00a60b1ce1d7e819d7a431d7c90ea0e5f");
            case 3:
                return buildCurveSpec("6864797660130609714981900799081393217269435300143305409394463459185543183397656052122559640661454554977296311391480858037121987999716643812574028291115057151", "6864797660130609714981900799081393217269435300143305409394463459185543183397655394245057746333217197532963996371363321113864768612440380340372808892707005449", "051953eb9618e1c9a1f929a21a0b68540eea2da725b99b315f3b8b489918ef109e156193951ec7e937b1652c0bd3bb1bf073573df883d2c34f1ef451fd46b503f00", "c6858e06b70404e9cd9e3ecb662395b4429c648139053fb521f828af606b4d3dbaa14b5e77efe75928fe1dc127a2ffa8de3348b3c1856a429bf97e7e31c2e5bd66", "11839296a789a3bc0045c8a5fb42c7d1bd998f54449579b446817afbd17273e662c97ee72995ef42640c550b9013fad0761353c7086a272c24088be94769fd16650");
            default:
                String curveName = androidx.recyclerview.widget.g_2.i(curveType);
                // The 22 added to the name's length is the length of the fixed "curve not
                // implemented:" prefix.
                throw sneakyThrow(new NoSuchAlgorithmException(StringUtil.concat(curveName.length() + 22, "curve not implemented:", curveName)));
        }
    }

    /**
     * The coefficient a is always taken as p minus 3, and the cofactor is fixed at 1, so only
     * curves of that form can be described here.
     */
    public static ECParameterSpec buildCurveSpec(String prime, String order, String bHex, String xHex, String yHex) {
        BigInteger p2 = new BigInteger(prime);
        BigInteger orderValue = new BigInteger(order);
        BigInteger a = p2.subtract(new BigInteger("3"));
        BigInteger b = new BigInteger(bHex, 16);
        BigInteger x = new BigInteger(xHex, 16);
        BigInteger y2 = new BigInteger(yHex, 16);
        ECFieldFp fp = new ECFieldFp(p2);
        EllipticCurve curve = new EllipticCurve(fp, a, b);
        ECPoint generator = new ECPoint(x, y2);
        return new ECParameterSpec(curve, generator, orderValue, 1);
    }

    /**
     * The size cutoff is 128 for populated sets and 256 otherwise. Above it, a HashSet is used
     * with load factor 0.75 or 1.0 respectively.
     */
    public static Set newSet(int expectedSize, boolean populated) {
        float loadFactor = populated ? 0.75f : 1.0f;
        return expectedSize <= (populated ? 128 : 256) ? new BoundedSet<>(expectedSize) : new HashSet<>(expectedSize, loadFactor);
    }

    /**
     * Rejects the point at infinity and coordinates outside [0, p). It then checks y² ≡ x³ + ax +
     * b (mod p), computing the right side as ((x·x + a)·x + b). For p = 7, a = 2, b = 3, the point
     * (2, 1) gives 15 mod 7 = 1 = 1², so it passes.
     */
    public static void checkPointOnCurve(ECPoint point, EllipticCurve curve) throws GeneralSecurityException {
        BigInteger p2 = getModulus(curve);
        BigInteger x = point.getAffineX();
        BigInteger y2 = point.getAffineY();
        if (x == null || y2 == null) {
            throw new GeneralSecurityException("point is at infinity");
        }
        if (x.signum() == -1 || x.compareTo(p2) >= 0) {
            throw new GeneralSecurityException("x is out of range");
        }
        if (y2.signum() == -1 || y2.compareTo(p2) >= 0) {
            throw new GeneralSecurityException("y is out of range");
        }
        BigInteger lhs = y2.multiply(y2).mod(p2);
        BigInteger rhs = x.multiply(x).add(curve.getA()).multiply(x).add(curve.getB()).mod(p2);
        if (!lhs.equals(rhs)) {
            throw new GeneralSecurityException("Point is not on curve");
        }
    }

    @Override
    public Object handle(Failure result, Continuation destination) {
        // Rethrows the failure unchecked, so destination is never resumed.
        throw sneakyThrow(result);
    }

    @Override
    public Object get() {
        // Reading the field initializes its class.
        Object ignored = Empty.value;
        return Boolean.FALSE;
    }

    @Override
    public Object apply(Object result) throws JSONException {
        // Logs the signals with 2-space indentation and returns the same object unchanged.
        JSONObject signals = (JSONObject) result;
        AdsLog.debug("Ad request signals:");
        AdsLog.debug(signals.toString(2));
        return signals;
    }

    @Override
    public void accept(Object obj) {
        ((Sessions.Session) obj).close();
    }

    /**
     * Only the first certificate of the first signer is hashed; its SHA-256 must equal the release
     * digest, or the debug digest on non-user builds.
     */
    public boolean isSignedByTrustedKey(File apkFile) throws GeneralSecurityException {
        String fullPath = apkFile.getAbsolutePath();
        X509Certificate[][] certArray;
        try {
            // Reading the certificates can fail in several ways, and every failure is rethrown as
            // GeneralSecurityException, so callers handle a single checked type.
            certArray = v0_2.r0(fullPath);
        } catch (PackageNotSignedException notSigned) {
            throw new GeneralSecurityException("Package is not signed", notSigned);
        } catch (IOException | RuntimeException failure) {
            throw new GeneralSecurityException("Failed to verify signatures", failure);
        }
        if (certArray.length != 1) {
            throw new GeneralSecurityException("APK has more than one signature.");
        }
        X509Certificate certificate = certArray[0][0];
        byte[] sha256Hash = MessageDigest.getInstance("SHA-256").digest(certificate.getEncoded());
        return Arrays.equals(releaseCertDigest, sha256Hash) || (!"user".equals(Build.TYPE) && Arrays.equals(debugCertDigest, sha256Hash));
    }

    public static final boolean areEqual(int first, int second) {
        return first == second;
    }

    /**
     * Examples: 2 gives 3, and 12 gives 12 / 0.75 + 1 = 17. Sizes from 2^30 upward return
     * Integer.MAX_VALUE so the float arithmetic cannot overflow an int.
     */
    public static int capacityFor(int expectedSize) {
        if (expectedSize < 3) {
            return expectedSize + 1;
        }
        if (expectedSize < 1073741824) {
            return (int) (expectedSize / 0.75F + 1.0F);
        }
        return Integer.MAX_VALUE;
    }

    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked, so the original throwable escapes as it is. The
        // RuntimeException return type lets callers write "throw sneakyThrow(...)" to end control
        // flow.
        throw (T) thrown;
    }
}
