/*
 * Builds a graph of provider objects for rewarded ad loading and assembles an ad renderer from it
 * on request. The constructor stores six of its arguments and creates every u61 field in
 * dependency order. Each factory call reads fields assigned above it, many results are wrapped
 * once in o61, and groups of providers are merged into sets by s61 builders or into keyed maps by
 * p61 builders. createAdRenderer does not read the prebuilt signal collector: it resolves
 * providers with get() and constructs handlers, 29 signal sources, request parameters and a
 * network listener bundle itself, then hands them all to uq.a. The other overrides expose single
 * graph entries or create a jo session bound to this component.
 */
package app.di;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Bundle;

import com.google.android.gms.internal.ads.zzayt;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;

/**
 * Dependency graph for rewarded ad loading: wires the providers in the constructor
 * and assembles the ad renderer on demand.
 */
public final class AdsComponent extends o30 {
   /**
    * Parent graph. Its provider fields (g, h, m, q, V, X, Z and others) feed many factories below
    * and are read again with get() in createAdRenderer, so both paths depend on it.
    */
   public final kn_2 _appComponent;
   /**
    * Given directly to several factories (zq.a, ku.a, lu.c, po.b, ju.a, mo.c, mu).
    * createAdRenderer passes it to po.c on almost every signal that needs a kl0 and reads its c
    * and d fields for two signal sources.
    */
   public final iu _appContext;
   /**
    * Not used to build any provider; createAdRenderer passes it unchanged to uq.a.
    */
   public final hl0 _configHolder;
   /**
    * Used on two paths: the constructor wraps it with q61.b for the graph, while createAdRenderer
    * passes the raw object straight to kh0.
    */
   public final hk0 _signalsHelper;
   /**
    * Same split as the signals helper: q61.b wraps it for pf0.a in the constructor, and
    * createAdRenderer gives the raw value to pf0.d.
    */
   public final rj0 _clientSettings;
   /**
    * Sole input of most settings-named listener sets below. getConfig reads its m field and
    * createAdRenderer passes it to cx.a.
    */
   public final xw _settingsSource;
   /**
    * Each u61 field from here on is assigned once, in the constructor. Many are assigned inline
    * inside another call's argument list, so search for the field name rather than for a
    * standalone assignment statement.
    */
   public u61<String> _packageNameProvider;
   public u61<xl0> _contextProvider;
   public u61<Context> _applicationContextProvider;
   public u61<mh_2> _cacheProvider;
   public u61<vl0> _loggerProvider;
   public u61<tx<uu>> _requestFactory;
   public u61<String> _appNameProvider;
   public u61<String> _versionProvider;
   public u61<zh1> _signalsProvider;
   public u61<hk0> _cookieHolder;
   public u61<p40> _adRequestProvider;
   public u61<tx<uu>> _gateProvider;
   public u61<x40> _connectivityProvider;
   public u61<u40> _dateProvider;
   public u61<pn0> _timeProvider;
   public u61<p70> _sizeProvider;
   public u61<tx<uu>> _sessionProvider;
   public u61<h50> _executorProvider;
   public u61<Set<tx<uu>>> _sessionSet;
   public u61<Set<tx<uu>>> _sessionSetHolder;
   public u61<s40> _signalsHolder;
   public u61<s40> _rendererHolder;
   public u61<Map<jn0, s40>> _rendererSource;
   public u61<r40> _rendererFactory;
   public u61<Set<tx<ln0>>> _adSetHolder;
   /**
    * Raw u61, like the other untyped fields here; it holds an s61 builder result whose element
    * type is not declared.
    */
   public u61 _builderInputSet;
   public u61<z40> _requestBuilder;
   public u61 _clockInputSet;
   public u61<r70> _clockProvider;
   public u61<tx<ln0>> _listenerProvider2;
   public u61<Set<tx<ln0>>> _listenerSet2;
   public u61<y70> _eventProvider;
   public u61<a80> _eventAdapterProvider;
   public u61<tx<ln0>> _listenerProvider3;
   public u61<Set<tx<ln0>>> _listenerSet3;
   public u61 _bufferHolder;
   public u61<in0> _listenerHubProvider;
   public u61<Context> _contextProvider2;
   public u61<ApplicationInfo> _applicationInfoProvider;
   public u61<PackageInfo> _packageInfoProvider;
   public u61<ss0<String>> _stringProvider;
   public u61<af.u0_2> _bundleHolder;
   public u61<kl0> _requestConfigProvider;
   public u61<eh_2> _cacheConfigProvider;
   public u61<gt> _adSettingsProvider;
   public u61<String> _stringProvider2;
   public u61<if0> _settingsSignalSource;
   public u61<te0> _contextSignalSource;
   public u61<pe0> _configSignalSource;
   public u61<Set<String>> _featureNameSet;
   public u61<qg0> _featureSignalSource;
   public u61<ze0> _stringSignalSource;
   public u61<lf0> _appContextSignalSource;
   public u61 _featureSetSignalSource;
   public u61<Bundle> _extrasBundleProvider;
   public u61<vg0> _extrasSignalSource;
   public u61<wf0> _deviceSignalSource;
   public u61<sg0> _packageSignalSource;
   public u61<re0> _packageNameSignalSource;
   public u61<kh0> _signalsHelperSource;
   public u61<bf0> _configDeviceSignalSource;
   public u61<lf0> _executorContextSignalSource;
   public u61<ss0<String>> _stringProvider3;
   public u61<re0> _asyncStringSignalSource;
   public u61<hh0> _contextVersionSignalSource;
   public u61<vh0> _executorDeviceSignalSource;
   public u61<dg0> _executorSignalSource;
   public u61<qg0> _componentSignalSource;
   public u61<of0> _basicSignalSource;
   public u61<gg0> _storageSignalSource;
   public u61<ff0> _stateSignalSource;
   public u61<cd0> _cacheDataProvider;
   public u61<ah0> _scheduledSignalSource;
   public u61<lh0> _runtimeSignalSource;
   public u61<rj0> _clientSettingsProvider;
   public u61<of0> _clientSettingsSignalSource;
   public u61<wg0> _versionSignalSource;
   public u61<tf0> _formatSignalSource;
   /**
    * The 29 signal sources in registration order. createAdRenderer builds its own list in the same
    * order instead of reading this field or the collector made from it.
    */
   public u61<Set<ph0<? extends nh0<Bundle>>>> _signalSourceSet;
   public u61<oh0<Bundle>> _signalCollector;
   public u61<cu> _requestParamsProvider;
   public u61<u70> _contextObserverProvider;
   public u61<v70> _ownerProvider;
   public u61<c80> _adViewFactory;
   public u61<x70> _adViewProvider;
   public u61<tx<uu>> _adViewListenerProvider;
   public u61<Set<tx<uu>>> _adEventListenerSet;
   public u61<su> _adRequestFactoryProvider;
   public u61<bp> _optOutSettingProvider;
   public u61<rb0> _renderConfigProvider;
   public u61<z80> _renderStateProvider;
   public u61<pb0> _rendererRegistryProvider;
   public u61<jl0> _appContextConfigProvider;
   public u61<yn0> _requestRunnerProvider;
   /**
    * Holds a q61 around this component, so the adapter, rtb and first-party renderer factories
    * receive the component that owns them.
    */
   public u61<o30> _componentProvider;
   public u61<hc0> _thirdPartyAdapterProvider;
   public u61<oc0<l30, rl0, ga0>> _thirdPartyRendererProvider;
   public u61<wb0> _thirdPartyAdapterProvider2;
   public u61<oc0<l30, rl0, da0>> _thirdPartyRendererProvider2;
   public u61<s80<l30>> _thirdPartyRenderer;
   public u61<xb0> _rtbAdapterProvider;
   public u61<lc0> _rtbSignalProvider;
   public u61<s80<l30>> _rtbRenderer;
   public u61<x0_2> _firstPartyConfigProvider;
   public u61<xv> _firstPartyOptionsProvider;
   public u61<s30> _firstPartyFactoryProvider;
   public u61<fa0> _firstPartyRenderer;
   public u61<iu.a_2> _appContextBuilderProvider;
   public u61<xw> _settingsProvider;
   public u61<nb0> _recursiveRenderer;
   /**
    * Four renderer providers keyed by string name; the selector provider is built from this map.
    */
   public u61<Map<String, s80<l30>>> _rendererMap;
   public u61<ks<l30>> _rendererSelectorProvider;
   public u61<tx<vw>> _adRequestListenerProvider;
   public u61<Set<tx<vw>>> _adRequestListenerSet;
   public u61<pw> _adRequestListenerHub;
   public u61<y60> _networkConfigProvider;
   public u61<h60> _networkStateProvider;
   public u61<s50> _networkCheckProvider;
   public u61<c60> _networkMonitorProvider;
   public u61<tx<cw>> _networkEventListenerProvider;
   public u61<vt> _deviceInfoProvider;
   public u61<tx<cw>> _networkEventListenerProvider2;
   public u61<tx<cw>> _networkEventListenerProvider3;
   public u61 _contextEventSource;
   public u61<tx<cw>> _networkEventListenerProvider4;
   public u61<Set<tx<fv>>> _moduleLifecycleListeners;
   public u61<Set<tx<fv>>> _settingsLifecycleListeners;
   public u61<tx<qu>> _clickListenerProvider;
   public u61<Set<tx<qu>>> _moduleClickListeners;
   public u61<Set<tx<qu>>> _settingsClickListeners;
   public u61<nx> _clickTrackerProvider;
   public u61<tx<qu>> _clickListenerProvider2;
   public u61<tx<cv>> _openListenerProvider;
   public u61<tx<cv>> _openListenerProvider2;
   public u61<Set<tx<cv>>> _moduleOpenListeners;
   public u61<Set<tx<cv>>> _settingsOpenListeners;
   public u61<Set<tx<yv>>> _settingsCloseListeners;
   public u61<tx<vj1>> _playbackListenerProvider;
   public u61<tx<vj1>> _playbackListenerProvider2;
   public u61<Set<tx<vj1>>> _modulePlaybackListeners;
   public u61<Set<tx<vj1>>> _settingsPlaybackListeners;
   public u61<Set<tx<wx>>> _settingsMetadataListeners;
   public u61<tx<nv>> _loadListenerProvider;
   public u61<tx<nv>> _loadListenerProvider2;
   public u61<tx<nv>> _loadListenerProvider3;
   public u61<Set<tx<nv>>> _moduleLoadListeners;
   public u61<Set<tx<nv>>> _settingsLoadListeners;
   public u61<Set<tx<nv>>> _settingsLoadListeners2;
   public u61<tx<nv>> _loadListenerProvider4;
   public u61<Set<tx<te.a_2>>> _moduleAppEventListeners;
   public u61<Set<tx<te.a_2>>> _settingsAppEventListeners;
   public u61<Set<tx<te.a_2>>> _appEventListenerSet;
   public u61<ow> _appEventDispatcherProvider;
   public u61<Set<tx<ze.m_2>>> _settingsVideoListeners;
   public u61<Set<tx<re.p_2.a_2>>> _settingsRewardListeners;
   public u61<Set<tx<zu>>> _settingsFailureListeners;
   public u61<Set<tx<ff.a_2>>> _settingsExposureListeners;
   public u61<Set<tx<ff.a_2>>> _exposureListenerSet;
   public u61<mv> _exposureDispatcherProvider;
   public u61<Set<tx<sf1>>> _settingsCompletionListeners;
   public u61<Set<tx<lw>>> _settingsSwipeListeners;

   /**
    * Step order matters throughout. Each factory receives fields already assigned above it, so
    * moving an assignment below its first reader would pass null into that factory. The recurring
    * pattern builds a provider into the local variable provider, wraps it in o61 unless it already
    * is one, then stores it in a field.
    */
   public AdsComponent(kn_2 appComponent, f0_2 dataModule, a2.c_2 coroutineLauncher, fd.p_2 fragmentViewModelDelegates, pg.e_2 accountModule, xw settingsSource, iu appContext, f0_2 appModule, hl0 configHolder, hk0 signalsHelper, rj0 clientSettings, androidx.compose.ui.platform.a2_2 contextModule) {
      this._appComponent = appComponent;
      this._appContext = appContext;
      this._configHolder = configHolder;
      this._signalsHelper = signalsHelper;
      this._clientSettings = clientSettings;
      this._settingsSource = settingsSource;
      // The cast local and the field refer to the same object. The local, typed as zq, is what the
      // next line passes on.
      zq packageNameFactory = (zq) (this._packageNameProvider = zq.a(appContext));
      u61 provider = nt.b(appModule, appComponent.T, packageNameFactory);
      Object uninitialized = o61.c;
      // This check keeps an object that is already an o61 from being wrapped a second time. The
      // same test follows every wrapped provider below.
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._contextProvider = provider;
      // Built from the field assigned just above, so these two lines cannot swap order. getContext
      // uses ym_2.a on the same provider.
      this._applicationContextProvider = ym_2.b(appModule, this._contextProvider);
      // The cache provider is needed both here, through the cast local, and later as a plain field
      // by wm.b, as.a and yp.b.
      kr cacheFactory = (kr) (this._cacheProvider = kr.a(appModule, this._contextProvider));
      provider = kt.c(this._applicationContextProvider, cacheFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._loggerProvider = provider;
      // Stored as lu.b returns it, without the o61 check its neighbours get; it later joins the
      // ad-event listener set.
      this._requestFactory = lu.b(coroutineLauncher, this._loggerProvider);
      this._appNameProvider = to.a(this._applicationContextProvider);
      // A static instance read from another class's field instead of a factory call, yet still put
      // through the same o61 check. The values at e0_2.p, f0_2.s, hb_2.C, e0_2.q, f2_2.w and
      // pg.e_2.o are handled the same way.
      provider = u4.a_2.G;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._versionProvider = provider;
      // Mixes parent-graph providers g and h and a static instance with the version provider,
      // which therefore has to be assigned first.
      provider = n40.a(appComponent.g, this._appNameProvider, appComponent.h, a7.n0_2.E, this._versionProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._signalsProvider = provider;
      // q61.b wraps the raw signals helper; the cast to n61 is what pp.b receives on the next
      // line.
      n61 signalsHelperFactory = (n61) (this._cookieHolder = q61.b(signalsHelper));
      provider = pp.b(this._signalsProvider, signalsHelperFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adRequestProvider = provider;
      // A single static xm0 instance. Most factories below take it as their xm0 argument, while
      // createAdRenderer obtains its rs0 executors from the static xm0.a() instead.
      xm0 executorFactory = bm.j_2.D;
      provider = it.d(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._gateProvider = provider;
      // Reads the parent's x provider together with the cache provider; it.a then reuses the same
      // x provider with this result.
      provider = wm.b(appComponent.x, this._cacheProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._connectivityProvider = provider;
      provider = it.a(this._connectivityProvider, appComponent.x);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._dateProvider = provider;
      provider = js.a(this._versionProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._timeProvider = provider;
      provider = as.a(this._timeProvider, appComponent.n, this._cacheProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._sizeProvider = provider;
      // Combines the date and size providers; tt.c and nu.d later take the same triple to build
      // two more listener providers.
      provider = m10.a(this._dateProvider, executorFactory, this._sizeProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._sessionProvider = provider;
      provider = us.a(appComponent.U, appComponent.H);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._executorProvider = provider;
      // One of eight listener sets built from the same three inputs: accountModule, the executor
      // provider and the xm0 instance. The others are made with nu, pr, vp, m10, tt, py.b and g50.
      this._sessionSet = oy.b(accountModule, this._executorProvider, executorFactory);
      // Built from settingsSource alone; it joins the ad-event listener set as one of its two
      // provider sets.
      this._sessionSetHolder = no.a(settingsSource);
      provider = e0_2.p;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._signalsHolder = provider;
      provider = f0_2.s;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._rendererHolder = provider;
      // Map builder sized for two entries, keyed by the jn0 constants SIGNALS and RENDERER. st.a
      // then combines the finished map with the signals provider.
      r61 rendererSourceBuilder = p61.a(2);
      rendererSourceBuilder.a(jn0.SIGNALS, this._signalsHolder);
      rendererSourceBuilder.a(jn0.RENDERER, this._rendererHolder);
      p61 rendererSourceFactory = (p61) (this._rendererSource = rendererSourceBuilder.b());
      // _rendererFactory is assigned inside the argument list, so it is set by the time xs.a
      // receives it.
      provider = xs.a(executorFactory, this._rendererFactory = st.a(this._signalsProvider, rendererSourceFactory));
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adSetHolder = provider;
      // In every s61.a call in this constructor, the first argument equals the number of single
      // providers added and the second the number of provider sets added with f. For example,
      // s61.a(2, 2) further down is followed by two d calls and two f calls. Here one element goes
      // straight into the builder's p list instead of through d.
      ad.l0_2 builderInputBuilder = s61.a(1, 0);
      o40 builderInput = u4.a_2.F;
      ((List) builderInputBuilder.p).add(builderInput);
      s61 builderInputSetFactory = (s61) (this._builderInputSet = builderInputBuilder.g());
      provider = t20.a(this._connectivityProvider, builderInputSetFactory, appComponent.q);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._requestBuilder = provider;
      ad.l0_2 clockInputBuilder = s61.a(1, 0);
      mq clockInput = androidx.compose.ui.platform.a2_2.t;
      ((List) clockInputBuilder.p).add(clockInput);
      // The one-element set is assigned to _clockInputSet inline and passed to pp.c together with
      // the time provider.
      provider = pp.c(this._clockInputSet = clockInputBuilder.g(), this._timeProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._clockProvider = provider;
      provider = w40.b(this._requestBuilder, executorFactory, this._clockProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._listenerProvider2 = provider;
      // Created with new, unlike the oy.b call above that takes the same three inputs.
      this._listenerSet2 = new nu(accountModule, this._executorProvider, executorFactory);
      provider = hb_2.C;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._eventProvider = provider;
      // _eventAdapterProvider is assigned inline from the event provider; rt.a pairs it with the
      // xm0 instance.
      provider = rt.a(this._eventAdapterProvider = ov.a(this._eventProvider), executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._listenerProvider3 = provider;
      // Set, single, set, single, matching s61.a(2, 2). The merged set becomes _listenerSet3 and,
      // through pf0.c, the input of the hub on the next lines.
      ad.l0_2 listenerSetBuilder = s61.a(2, 2);
      listenerSetBuilder.f(this._adSetHolder);
      listenerSetBuilder.d(this._listenerProvider2);
      listenerSetBuilder.f(this._listenerSet2);
      listenerSetBuilder.d(this._listenerProvider3);
      pf0 bufferFactory = (pf0) (this._bufferHolder = pf0.c(this._listenerSet3 = listenerSetBuilder.g()));
      // The hub built here is read by many later factories and three times by createAdRenderer
      // through get().
      provider = w40.a(executorFactory, appComponent.m, bufferFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._listenerHubProvider = provider;
      // ku.a takes the raw appContext and the application-context provider. The result,
      // _contextProvider2, is the context most later factories and createAdRenderer use.
      provider = ku.a(appContext, this._applicationContextProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._contextProvider2 = provider;
      // The application-info provider and the context provider both feed xs.b, so the package-info
      // provider depends on both.
      ro applicationInfoFactory = (ro) (this._applicationInfoProvider = ro.a(this._contextProvider2));
      provider = xs.b(this._contextProvider2, applicationInfoFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._packageInfoProvider = provider;
      // Combines the listener hub with the second context provider, so both must already exist.
      provider = us.b(this._listenerHubProvider, this._contextProvider2);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._stringProvider = provider;
      // Created with new and not wrapped in o61. It is later passed to eu.a, ep.a and ut.b.
      this._bundleHolder = new wm(appModule, this._contextProvider);
      // The request-config provider built here is one of the most shared inputs below. It feeds
      // the cache config, several signal sources, the renderers and the network monitor.
      po requestConfigFactory = (po) (this._requestConfigProvider = po.b(appContext));
      provider = yp.b(appComponent.q, this._cacheProvider, requestConfigFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._cacheConfigProvider = provider;
      provider = ft.a(appComponent.q, this._cacheConfigProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adSettingsProvider = provider;
      // The inner lu.c call assigns _stringProvider2 first. The same value is the first argument
      // of e60.b and is reused by w40.c and xn0.a.
      this._settingsSignalSource = e60.b(this._stringProvider2 = lu.c(appContext, this._adSettingsProvider), appComponent.w, this._adSettingsProvider, this._loggerProvider, this._requestConfigProvider);
      this._contextSignalSource = rc0.b(appComponent.X, this._requestConfigProvider, this._applicationContextProvider, appComponent.R);
      this._configSignalSource = to.b(this._requestConfigProvider);
      ad.l0_2 featureNameBuilder = s61.a(1, 0);
      // This local is reused directly by dh0.a and vf0 further down, besides going into the
      // one-element feature-name set.
      gn_2 featureNameProvider = com.google.android.play.core.assetpacks.f2_2.C;
      ((List) featureNameBuilder.p).add(featureNameProvider);
      s61 featureNameSetFactory = (s61) (this._featureNameSet = featureNameBuilder.g());
      this._featureSignalSource = nu.a(appComponent.V, this._applicationContextProvider, featureNameSetFactory);
      this._stringSignalSource = w40.c(this._stringProvider2, appComponent.V, appComponent.s);
      this._appContextSignalSource = ht.b(this._contextProvider2, executorFactory);
      this._featureSetSignalSource = iw.a(this._featureNameSet);
      // _extrasBundleProvider comes from ju.a on appContext inline. createAdRenderer reads
      // _appContext.c for the matching slot instead.
      this._extrasSignalSource = rz.a(executorFactory, this._extrasBundleProvider = ju.a(appContext));
      this._deviceSignalSource = yq.a(this._applicationContextProvider, executorFactory);
      this._packageSignalSource = lt.c(this._applicationInfoProvider, this._packageInfoProvider);
      this._packageNameSignalSource = fn_2.a(appComponent.g, this._packageNameProvider);
      this._signalsHelperSource = es.c(this._cookieHolder);
      this._configDeviceSignalSource = yb0.a(executorFactory, this._requestConfigProvider, appComponent.h);
      this._executorContextSignalSource = ht.a(executorFactory, this._applicationContextProvider);
      provider = new g50(appComponent.I, this._applicationContextProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._stringProvider3 = provider;
      this._asyncStringSignalSource = rt.b(this._stringProvider3, executorFactory);
      this._contextVersionSignalSource = wt.a(executorFactory, this._applicationContextProvider, appComponent.h);
      this._executorDeviceSignalSource = it.b(executorFactory, this._applicationContextProvider);
      this._executorSignalSource = to.c(executorFactory);
      this._componentSignalSource = nu.b(appComponent.E, executorFactory, this._applicationContextProvider);
      this._basicSignalSource = pf0.b(executorFactory);
      this._storageSignalSource = pt.c(executorFactory, appComponent.a0_3);
      this._stateSignalSource = pt.b(executorFactory, appComponent.R);
      provider = r30.b(appComponent.s);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._cacheDataProvider = provider;
      // Seven inputs, among them the raw feature-name local and the cache-data provider wrapped
      // just above, which therefore has to come first.
      this._scheduledSignalSource = dh0.a(executorFactory, appComponent.m, featureNameProvider, appComponent.u, this._contextProvider2, this._requestConfigProvider, this._cacheDataProvider);
      this._runtimeSignalSource = y10.b(executorFactory, this._applicationContextProvider);
      // _clientSettingsProvider is assigned inline from q61.b on the raw settings before pf0.a
      // wraps it.
      this._clientSettingsSignalSource = pf0.a(this._clientSettingsProvider = q61.b(clientSettings));
      this._versionSignalSource = es.b(this._versionProvider);
      this._formatSignalSource = new vf0(executorFactory, appComponent.F, this._requestConfigProvider, featureNameProvider);
      // Exactly 29 single sources follow, matching s61.a(29, 0). Two of them, X and Z, come
      // straight from the parent graph. yq.b then turns the set into the signal collector passed
      // to eu.a.
      ad.l0_2 signalSourceBuilder = s61.a(29, 0);
      signalSourceBuilder.d(this._settingsSignalSource);
      signalSourceBuilder.d(this._contextSignalSource);
      signalSourceBuilder.d(this._configSignalSource);
      signalSourceBuilder.d(this._featureSignalSource);
      signalSourceBuilder.d(this._stringSignalSource);
      signalSourceBuilder.d(this._appContextSignalSource);
      signalSourceBuilder.d(this._featureSetSignalSource);
      signalSourceBuilder.d(this._extrasSignalSource);
      signalSourceBuilder.d(this._deviceSignalSource);
      signalSourceBuilder.d(this._packageSignalSource);
      signalSourceBuilder.d(this._packageNameSignalSource);
      signalSourceBuilder.d(this._signalsHelperSource);
      signalSourceBuilder.d(this._configDeviceSignalSource);
      signalSourceBuilder.d(this._executorContextSignalSource);
      signalSourceBuilder.d(this._asyncStringSignalSource);
      signalSourceBuilder.d(this._contextVersionSignalSource);
      signalSourceBuilder.d(appComponent.X);
      signalSourceBuilder.d(this._executorDeviceSignalSource);
      signalSourceBuilder.d(appComponent.Z);
      signalSourceBuilder.d(this._executorSignalSource);
      signalSourceBuilder.d(this._componentSignalSource);
      signalSourceBuilder.d(this._basicSignalSource);
      signalSourceBuilder.d(this._storageSignalSource);
      signalSourceBuilder.d(this._stateSignalSource);
      signalSourceBuilder.d(this._scheduledSignalSource);
      signalSourceBuilder.d(this._runtimeSignalSource);
      signalSourceBuilder.d(this._clientSettingsSignalSource);
      signalSourceBuilder.d(this._versionSignalSource);
      signalSourceBuilder.d(this._formatSignalSource);
      yq signalCollectorFactory = (yq) (this._signalCollector = yq.b(executorFactory, this._signalSourceSet = signalSourceBuilder.g()));
      // Ten inputs, ending with the signal collector just built. Their positions line up with the
      // cu that createAdRenderer constructs, which has nine arguments and no bundle source.
      this._requestParamsProvider = eu.a(this._listenerHubProvider, appComponent.h, this._applicationInfoProvider, this._appNameProvider, x91.s, this._packageInfoProvider, this._stringProvider, this._bundleHolder, this._versionProvider, signalCollectorFactory);
      // Two providers are assigned inline here: the r30.a observer and the r00.a owner built from
      // it.
      r00 ownerFactory = (r00) (this._ownerProvider = r00.a(this._contextObserverProvider = r30.a(this._applicationContextProvider), appComponent.p));
      // _adViewFactory is created with new and passed to ep.b. The resulting view provider feeds
      // two listener providers, here and in the load-listener section.
      provider = ep.b(this._adViewFactory = new d80(this._applicationContextProvider, this._requestParamsProvider, this._eventProvider, ownerFactory));
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adViewProvider = provider;
      provider = y10.a(this._adViewProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adViewListenerProvider = provider;
      // Four single providers and two provider sets, matching s61.a(4, 2). ct.a combines this set
      // with settingsSource into the provider that getAdRequestFactory returns.
      ad.l0_2 adEventListenerBuilder = s61.a(4, 2);
      adEventListenerBuilder.d(this._requestFactory);
      adEventListenerBuilder.d(this._gateProvider);
      adEventListenerBuilder.d(this._sessionProvider);
      adEventListenerBuilder.f(this._sessionSet);
      adEventListenerBuilder.f(this._sessionSetHolder);
      adEventListenerBuilder.d(this._adViewListenerProvider);
      provider = ct.a(settingsSource, this._adEventListenerSet = adEventListenerBuilder.g());
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adRequestFactoryProvider = provider;
      // Built from the bundle holder; createAdRenderer maps this provider's value to the
      // "contentUrlOptedOutSetting" key.
      provider = ep.a(this._bundleHolder);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._optOutSettingProvider = provider;
      // Four parent-graph providers passed unchanged; the result is stored without the o61 check.
      this._renderConfigProvider = new qb0(appComponent.b0, appComponent.r, appComponent.M, appComponent.n);
      provider = e0_2.q;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._renderStateProvider = provider;
      // Constructed with new from settingsSource, the parent q provider, the render config and the
      // render state. The result is resolved again by qy.a in createAdRenderer.
      provider = new fx(settingsSource, appComponent.q, this._renderConfigProvider, this._renderStateProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._rendererRegistryProvider = provider;
      this._appContextConfigProvider = mo.c(appContext);
      // Eight inputs, among them the renderer registry and the second string provider, so both
      // must be assigned before this call.
      provider = xn0.a(this._rendererRegistryProvider, appComponent.h, this._stringProvider2, appComponent.w, this._contextProvider2, this._appContextConfigProvider, appComponent.q, appComponent.I);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._requestRunnerProvider = provider;
      // The same object is stored under two static types, the field as u61<o30> and the local as
      // q61. The adapter, rtb and first-party factories below receive it, so it must exist before
      // them.
      q61 componentFactory = (q61) (this._componentProvider = new q61<>(this));
      // The two yb0 providers get identical inputs, since componentFactory and _componentProvider
      // are the same object, and differ only in the trailing integer. Each is then paired in rc0.a
      // with a different parent provider, t or c0.
      this._thirdPartyAdapterProvider = new yb0(this._contextProvider2, appComponent.o, componentFactory, 1);
      this._thirdPartyRendererProvider = rc0.a(this._listenerHubProvider, this._appComponent.V, this._appComponent.t, this._thirdPartyAdapterProvider);
      this._thirdPartyAdapterProvider2 = new yb0(this._contextProvider2, this._appComponent.o, this._componentProvider, 0);
      this._thirdPartyRendererProvider2 = rc0.a(this._listenerHubProvider, this._appComponent.V, this._appComponent.c0, this._thirdPartyAdapterProvider2);
      // up merges both third-party renderer providers with the request-config provider into the
      // entry later stored under "ThirdPartyRenderer".
      this._thirdPartyRenderer = new up(this._thirdPartyRendererProvider, this._thirdPartyRendererProvider2, this._requestConfigProvider, 1);
      this._rtbAdapterProvider = new pt(this._contextProvider2, this._componentProvider, 3);
      // js.b derives the rtb signal provider from the cache-data provider; xp combines it with the
      // hub, the parent V provider and the rtb adapter.
      this._rtbSignalProvider = js.b(this._cacheDataProvider);
      this._rtbRenderer = new xp(this._listenerHubProvider, this._appComponent.V, this._rtbAdapterProvider, this._rtbSignalProvider, 1);
      provider = com.google.android.play.core.assetpacks.f2_2.w;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._firstPartyConfigProvider = provider;
      this._firstPartyOptionsProvider = js.d(this._appComponent.k0);
      // d40.a takes the static f0_2.o, parent providers I, h and J, and the signals provider
      // besides the first-party config and options. ma0 on the next lines wraps the result.
      provider = d40.a(f0_2.o, this._contextProvider2, this._appComponent.I, this._firstPartyConfigProvider, this._appComponent.h, this._appComponent.J, this._signalsProvider, this._firstPartyOptionsProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._firstPartyFactoryProvider = provider;
      this._firstPartyRenderer = new ma0(this._contextProvider2, this._appComponent.h, this._requestConfigProvider, this._appComponent.o, this._componentProvider, this._firstPartyFactoryProvider, 1);
      this._appContextBuilderProvider = new mu(appContext);
      this._settingsProvider = an_2.b(settingsSource);
      // Built from the parent H provider, the app-context builder and the settings provider
      // derived from settingsSource on the line above.
      this._recursiveRenderer = new mb0(this._appComponent.H, this._appContextBuilderProvider, this._settingsProvider);
      // Builder sized for four entries. Each field is checked before insertion, so a null renderer
      // stops construction with a NullPointerException whose message is "provider". The backing
      // LinkedHashMap keeps the insertion order shown.
      r61 rendererMapBuilder = p61.a(4);
      LinkedHashMap rendererEntries = rendererMapBuilder.a;
      Objects.requireNonNull(this._thirdPartyRenderer, "provider");
      rendererEntries.put("ThirdPartyRenderer", this._thirdPartyRenderer);
      Objects.requireNonNull(this._rtbRenderer, "provider");
      rendererEntries.put("RtbRendererRewarded", this._rtbRenderer);
      Objects.requireNonNull(this._firstPartyRenderer, "provider");
      rendererEntries.put("FirstPartyRenderer", this._firstPartyRenderer);
      Objects.requireNonNull(this._recursiveRenderer, "provider");
      rendererEntries.put("RecursiveRenderer", this._recursiveRenderer);
      // The selector provider is built from the finished map, so every put must come before this
      // line.
      provider = js.c(this._rendererMap = rendererMapBuilder.b());
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._rendererSelectorProvider = provider;
      provider = kt.a(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adRequestListenerProvider = provider;
      // A one-element set holding only the ad-request listener, passed to js.e for the hub that
      // createAdRenderer fetches.
      ad.l0_2 adRequestListenerBuilder = s61.a(1, 0);
      adRequestListenerBuilder.d(this._adRequestListenerProvider);
      provider = js.e(this._adRequestListenerSet = adRequestListenerBuilder.g());
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._adRequestListenerHub = provider;
      // Stored without the o61 check. createAdRenderer passes this provider through o61.a instead
      // of resolving it with get().
      this._networkConfigProvider = k70.a(this._appComponent.g, this._appComponent.o, a2.c_2.q, this._appComponent.d0, this._appComponent.e0, this._appComponent.f0);
      this._networkStateProvider = vy.a(this._contextProvider2);
      this._networkCheckProvider = new v50(fd.p_2.x, executorFactory, this._networkStateProvider, this._networkConfigProvider);
      // The network monitor provider is read only once more, as the "Network" entry created in
      // createAdRenderer.
      this._networkMonitorProvider = e60.a(this._requestConfigProvider, this._networkCheckProvider, executorFactory, this._appComponent.m, this._eventProvider);
      provider = lt.a(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._networkEventListenerProvider = provider;
      // Five inputs including the bundle holder and the parent D provider; ir.a then pairs the
      // result with the fragmentViewModelDelegates argument.
      provider = ut.b(this._applicationContextProvider, this._requestConfigProvider, this._appComponent.h, this._bundleHolder, this._appComponent.D);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._deviceInfoProvider = provider;
      provider = ir.a(fragmentViewModelDelegates, this._deviceInfoProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._networkEventListenerProvider2 = provider;
      provider = tt.c(this._dateProvider, executorFactory, this._sizeProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._networkEventListenerProvider3 = provider;
      // _contextEventSource is assigned inline from the application context and the parent E
      // provider before kt.b wraps it.
      provider = kt.b(this._contextEventSource = lt.b(this._applicationContextProvider, this._appComponent.E), executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._networkEventListenerProvider4 = provider;
      // Lifecycle, click, open, playback, load and app-event groups each pair one listener set
      // from accountModule with one or more sets built from settingsSource alone.
      this._moduleLifecycleListeners = new pr(accountModule, this._executorProvider, executorFactory);
      this._settingsLifecycleListeners = zw.b(settingsSource);
      // bt.a, dt.b, ct.b and nr.b each take dataModule and the ad-settings provider, giving one
      // listener provider per event group.
      this._clickListenerProvider = bt.a(dataModule, this._adSettingsProvider);
      this._moduleClickListeners = new vp(accountModule, this._executorProvider, executorFactory);
      this._settingsClickListeners = po.d(settingsSource);
      provider = pg.e_2.o;
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._clickTrackerProvider = provider;
      // Created with new and a trailing 0 around the click tracker; r30 also supplied the static
      // r30.a and r30.b factories used earlier.
      this._clickListenerProvider2 = new r30(this._clickTrackerProvider, 0);
      this._openListenerProvider = dt.b(dataModule, this._adSettingsProvider);
      provider = ht.d(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._openListenerProvider2 = provider;
      this._moduleOpenListeners = new m10(accountModule, this._executorProvider, executorFactory);
      this._settingsOpenListeners = ss.c(settingsSource);
      this._settingsCloseListeners = vm_2.b(settingsSource);
      this._playbackListenerProvider = ct.b(dataModule, this._adSettingsProvider);
      provider = ft.b(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._playbackListenerProvider2 = provider;
      this._modulePlaybackListeners = new tt(accountModule, this._executorProvider, executorFactory);
      this._settingsPlaybackListeners = ju.b(settingsSource);
      this._settingsMetadataListeners = cn_2.a(settingsSource);
      provider = nr.b(dataModule, this._adSettingsProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._loadListenerProvider = provider;
      provider = jt.b(this._adRequestProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._loadListenerProvider2 = provider;
      provider = nu.d(this._dateProvider, executorFactory, this._sizeProvider);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._loadListenerProvider3 = provider;
      this._moduleLoadListeners = py.b(accountModule, this._executorProvider, executorFactory);
      this._settingsLoadListeners = um_2.a(settingsSource);
      this._settingsLoadListeners2 = zq.b(settingsSource);
      // The second reader of the ad-view provider, after the listener built right after the view
      // provider.
      provider = pt.a(this._adViewProvider, executorFactory);
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._loadListenerProvider4 = provider;
      this._moduleAppEventListeners = new g50(accountModule, this._executorProvider, executorFactory);
      this._settingsAppEventListeners = xm_2.a(settingsSource);
      // No single providers and two sets, matching s61.a(0, 2); vs.c builds the dispatcher from
      // the merged set.
      ad.l0_2 appEventListenerBuilder = s61.a(0, 2);
      appEventListenerBuilder.f(this._moduleAppEventListeners);
      appEventListenerBuilder.f(this._settingsAppEventListeners);
      provider = vs.c(this._appEventListenerSet = appEventListenerBuilder.g());
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._appEventDispatcherProvider = provider;
      this._settingsVideoListeners = ax.a(settingsSource);
      // Created with new, while the neighbouring settings sets come from static factory methods;
      // all take settingsSource alone.
      this._settingsRewardListeners = new ex(settingsSource);
      this._settingsFailureListeners = mo.d(settingsSource);
      this._settingsExposureListeners = tm_2.d(settingsSource);
      // Only the settings exposure set goes in, matching s61.a(0, 1), before ov.b builds the
      // exposure dispatcher.
      ad.l0_2 exposureListenerBuilder = s61.a(0, 1);
      exposureListenerBuilder.f(this._settingsExposureListeners);
      provider = ov.b(this._exposureListenerSet = exposureListenerBuilder.g());
      if (!(provider instanceof o61)) {
         provider = new o61(provider);
      }

      this._exposureDispatcherProvider = provider;
      this._settingsCompletionListeners = cs.a(settingsSource);
      this._settingsSwipeListeners = lo.a(settingsSource);
   }

   /**
    * Builds a complete renderer on each call. Several graph providers are resolved with get(),
    * while handlers, signal sources, request parameters and the network listener bundle are
    * constructed with new every time. All twelve pieces then go to uq.a.
    */
   @Override
   public final ws<l30> createAdRenderer() {
      Context context = this.getContext();
      zzayt sdkInfo = cn_2.b(this._appComponent.b);
      // po.c is called afresh for each kl0 this method needs instead of being computed once and
      // shared.
      kl0 requestConfig = po.c(this._appContext);
      rs0 executor = xm0.a();
      // Context, SDK info, config and an executor from xm0.a() are bundled into the first uq.a
      // argument.
      m2.c_2 renderContext = new m2.c_2(context, sdkInfo, requestConfig, executor);
      kl0 rendererConfig = po.c(this._appContext);
      in0 listenerHub = this._listenerHubProvider.get();
      Context appContext = this._contextProvider2.get();
      ip cookieHandler = new ip(appContext);
      zk0 storage = this._appComponent.a0_3.get();
      fp renderInBrowserHandler = new fp(storage);
      cp optOutSetting = this._optOutSettingProvider.get();
      af.u0_2 bundleSource = wm.a(this._contextProvider.get());
      // Five string keys, each paired with the handler object after it; the dp and gp handlers are
      // created inline. zo wraps the resulting map with a trailing 0.
      nq0 handlers = nq0.zza("setCookie", cookieHandler, "setRenderInBrowser", renderInBrowserHandler, "contentUrlOptedOutSetting", optOutSetting, "contentVerticalOptedOutSetting", new dp(bundleSource), "setAppMeasurementConsentConfig", new gp());
      zo handlerRegistry = new zo(handlers, 0);
      // Nine dependencies for qy.a, most resolved from this graph; the parent graph supplies L and
      // m.
      sb0 rendererRunner = qy.a(this._listenerHubProvider.get(), this._rendererRegistryProvider.get(), this._adRequestFactoryProvider.get(), this._requestRunnerProvider.get(), this._appComponent.L.get(), this._rendererSelectorProvider.get(), xm0.a(), this._appComponent.m.get(), this._renderStateProvider.get());
      pw requestListenerHub = this._adRequestListenerHub.get();
      hl0 configHolder = this._configHolder;
      rs0 networkExecutor = xm0.a();
      Context networkContext = vm_2.a(this._appComponent.b);
      n60 networkChecker = new n60(networkContext);
      // Unlike most inputs here, the network config provider is handed over through o61.a as a j61
      // rather than resolved; the string provider below is handled the same way.
      j61 networkConfig = o61.a(this._networkConfigProvider);
      u5.i_2 networkSettings = new u5.i_2(networkExecutor, networkChecker, networkConfig);
      in0 paramsListenerHub = this._listenerHubProvider.get();
      zzayt paramsSdkInfo = cn_2.b(this._appComponent.b);
      ApplicationInfo applicationInfo = ro.b(this._contextProvider2.get());
      String packageName = this.getContext().getPackageName();
      // A null package name stops the build with a NullPointerException, and nothing after this
      // check runs.
      if (packageName == null) {
         throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
      } else {
         List<String> extraNames = y_2.b();
         PackageInfo packageInfo = this._packageInfoProvider.get();
         j61 lazyString = o61.a(this._stringProvider);
         wm.a(this._contextProvider.get());
         String version = this._versionProvider.get();
         rs0 signalExecutor = xm0.a();
         String settingsName = lu.a(this._adSettingsProvider.get());
         String appString = this._appComponent.w.get();
         gt adSettings = this._adSettingsProvider.get();
         vl0 logger = this._loggerProvider.get();
         kl0 settingsConfig = po.c(this._appContext);
         if0 settingsSignal = new if0(settingsName, appString, adSettings, logger, settingsConfig);
         sf0<rh0> contextSource = this._appComponent.X.get();
         kl0 contextConfig = po.c(this._appContext);
         Context signalContext = this.getContext();
         fh_2 stateHolder = this._appComponent.R.get();
         te0 contextSignal = new te0(contextSource, contextConfig, signalContext, stateHolder);
         kl0 configForSignal = po.c(this._appContext);
         pe0 configSignal = new pe0(configForSignal);
         rs0 featureExecutor = this._appComponent.V.get();
         Context featureContext = this.getContext();
         // The feature names here are the one-element list "rewarded", built on each call; the
         // same literal reaches ah0 and tf0 below.
         mq0 featureNames = mq0.zzad("rewarded");
         qg0 featureSignal = new qg0(featureExecutor, featureContext, featureNames);
         String signalName = lu.a(this._adSettingsProvider.get());
         rs0 stringExecutor = this._appComponent.V.get();
         i40 stringSource = this._appComponent.s.get();
         ze0 stringSignal = new ze0(signalName, stringExecutor, stringSource);
         Context appContextForSignal = this._contextProvider2.get();
         rs0 appContextExecutor = xm0.a();
         lf0 appContextSignal = new lf0(appContextForSignal, appContextExecutor);
         // The six named sources above plus these 23 slots make 29, the same count and order as
         // the constructor's signal set. Slots 10 and 12 reuse the parent graph's X and Z values.
         ph0[] signalSources = new ph0[23];
         mq0 formatNames = mq0.zzad("rewarded");
         signalSources[0] = new xe0(formatNames);
         rs0 extrasExecutor = xm0.a();
         // Slot 1 takes the Bundle held in _appContext.c instead of the ju.a provider used by the
         // constructor.
         Bundle extras = this._appContext.c;
         signalSources[1] = new vg0(extrasExecutor, extras);
         Context deviceContext = this.getContext();
         rs0 deviceExecutor = xm0.a();
         signalSources[2] = new wf0(deviceContext, deviceExecutor);
         ApplicationInfo signalApplicationInfo = ro.b(this._contextProvider2.get());
         PackageInfo signalPackageInfo = this._packageInfoProvider.get();
         signalSources[3] = new sg0(signalApplicationInfo, signalPackageInfo);
         // Slot 4 applies fn_2.c to a context from the parent's b field and _appContext.d, where
         // the constructor used fn_2.a with the parent g provider and the package-name provider.
         signalSources[4] = fn_2.c(vm_2.a(this._appComponent.b), this._appContext.d);
         hk0 signalsHelper = this._signalsHelper;
         signalSources[5] = new kh0(signalsHelper);
         rs0 configDeviceExecutor = xm0.a();
         kl0 configDeviceConfig = po.c(this._appContext);
         zzayt configDeviceSdkInfo = cn_2.b(this._appComponent.b);
         signalSources[6] = new bf0(configDeviceExecutor, configDeviceConfig, configDeviceSdkInfo);
         rs0 contextExecutor = xm0.a();
         Context executorContext = this.getContext();
         signalSources[7] = new lf0(contextExecutor, executorContext);
         ss0<String> asyncString = this._stringProvider3.get();
         rs0 asyncStringExecutor = xm0.a();
         signalSources[8] = new re0(asyncString, asyncStringExecutor, 0);
         rs0 versionExecutor = xm0.a();
         Context versionContext = this.getContext();
         zzayt versionSdkInfo = cn_2.b(this._appComponent.b);
         signalSources[9] = new hh0(versionExecutor, versionContext, versionSdkInfo);
         signalSources[10] = this._appComponent.X.get();
         rs0 displayExecutor = xm0.a();
         Context displayContext = this.getContext();
         signalSources[11] = new vh0(displayExecutor, displayContext);
         signalSources[12] = this._appComponent.Z.get();
         rs0 plainExecutor = xm0.a();
         signalSources[13] = new dg0(plainExecutor);
         kg_2 componentSource = this._appComponent.E.get();
         rs0 componentExecutor = xm0.a();
         Context componentContext = this.getContext();
         signalSources[14] = new qg0(componentSource, componentExecutor, componentContext);
         rs0 basicExecutor = xm0.a();
         signalSources[15] = new of0(basicExecutor, 1);
         rs0 storageExecutor = xm0.a();
         zk0 signalStorage = this._appComponent.a0_3.get();
         signalSources[16] = new gg0(storageExecutor, signalStorage);
         rs0 stateExecutor = xm0.a();
         fh_2 signalState = this._appComponent.R.get();
         signalSources[17] = new ff0(stateExecutor, signalState);
         rs0 scheduledExecutor = xm0.a();
         ScheduledExecutorService service = this._appComponent.m.get();
         dd0 scheduledSource = this._appComponent.u.get();
         Context scheduledContext = this._contextProvider2.get();
         kl0 scheduledConfig = po.c(this._appContext);
         cd0 cacheData = this._cacheDataProvider.get();
         // Seven arguments, including the parent scheduled executor service, the literal
         // "rewarded" and the resolved cache data.
         signalSources[18] = new ah0(scheduledExecutor, service, "rewarded", scheduledSource, scheduledContext, scheduledConfig, cacheData);
         rs0 runtimeExecutor = xm0.a();
         Context runtimeContext = this.getContext();
         signalSources[19] = new lh0(runtimeExecutor, runtimeContext);
         // Slot 20 passes the raw clientSettings to pf0.d, where the constructor used pf0.a on the
         // q61-wrapped value.
         signalSources[20] = pf0.d(this._clientSettings);
         String signalVersion = this._versionProvider.get();
         signalSources[21] = new wg0(signalVersion);
         rs0 formatExecutor = xm0.a();
         j40 formatSource = this._appComponent.F.get();
         kl0 formatConfig = po.c(this._appContext);
         signalSources[22] = new tf0(formatExecutor, formatSource, formatConfig, "rewarded");
         // Combines the six named sources and the 23-slot array into one mq0 in that order; oh0
         // receives them together with signalExecutor.
         mq0 signals = mq0.zza(settingsSignal, contextSignal, configSignal, featureSignal, stringSignal, appContextSignal, signalSources);
         oh0 signalCollector = new oh0<>(signalExecutor, signals);
         // Nine arguments whose positions follow the constructor's eu.a wiring, with the bundle
         // source left out and the signal collector last.
         cu requestParams = new cu(paramsListenerHub, paramsSdkInfo, applicationInfo, packageName, extraNames, packageInfo, lazyString, version, signalCollector);
         rs0 resultExecutor = xm0.a();
         // Single-entry map in which the key "Network" maps to the monitor provider itself, not to
         // a resolved instance.
         nq0 networkMonitors = nq0.zzc("Network", this._networkMonitorProvider);
         rs0 monitorExecutor = xm0.a();
         // Sized for 7, matching the seven calls below: five i calls add single listeners, and two
         // t calls add the results of et.a and cx.a.
         pq0 listenerBuilder = mq0.zzes(7);
         listenerBuilder.i(et.b(this._adSettingsProvider.get()));
         listenerBuilder.i(this._networkEventListenerProvider.get());
         listenerBuilder.i(this._networkEventListenerProvider2.get());
         listenerBuilder.i(this._networkEventListenerProvider3.get());
         // et.a receives the resolved executor provider value and a fresh xm0.a() executor.
         listenerBuilder.t(et.a(this._executorProvider.get(), xm0.a()));
         listenerBuilder.t(cx.a(this._settingsSource));
         listenerBuilder.i(this._networkEventListenerProvider4.get());
         mq0 networkListeners = listenerBuilder.x();
         bw networkListenerBundle = new bw(networkListeners);
         // The twelfth argument, the render state, is resolved last. The r60 wrapper is built
         // inline from the network map, a monitor executor and the listener bundle.
         return uq.a(renderContext, rendererConfig, listenerHub, handlerRegistry, rendererRunner, requestListenerHub, configHolder, networkSettings, requestParams, resultExecutor, new r60(networkMonitors, monitorExecutor, networkListenerBundle), this._renderStateProvider.get());
      }
   }

   /**
    * Resolves the provider that ct.a built from settingsSource and the ad-event listener set.
    */
   @Override
   public final su getAdRequestFactory() {
      return this._adRequestFactoryProvider.get();
   }

   /**
    * Reads field m of settingsSource directly; no provider is involved.
    */
   @Override
   public final ek0 getConfig() {
      return this._settingsSource.m;
   }

   /**
    * Calls po.c on _appContext on every call, the same expression createAdRenderer uses for its
    * kl0 values.
    */
   @Override
   public final kl0 getExecutor() {
      return po.c(this._appContext);
   }

   /**
    * Creates a new jo per call, passing this component, both arguments and null as the fourth
    * argument.
    */
   @Override
   public final m30 createSession(o6.c_2 n, n30 params) {
      return new jo(this, n, params, null);
   }

   /**
    * Resolves the stored context provider and passes the value through ym_2.a. The constructor
    * applies ym_2.b to the same provider to build the application-context provider.
    */
   public final Context getContext() {
      return ym_2.a(this._contextProvider.get());
   }
}
