/*
 * Builds and holds the object graph for one ad component, and the constructor is the only place it
 * is wired. The constructor creates providers in dependency order. It reuses app-wide providers
 * from parent and parent.shared, wraps most new ones in CachingProvider, and gathers each kind of
 * listener into a set with a ProviderSetFactory builder before passing that set to a source
 * factory. Those sources then feed larger objects such as the session listener and the
 * FactoryProvider built last. The overridden accessors either call get() on a stored provider or
 * build a new holder from several get() results; streamSession also reads storage and module
 * directly.
 */
package app.di;

import android.content.Context;
import android.view.View;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import ad.SetFactoryBuilder;
import base.BaseModule;
import callbacks.CallbackHost;
import errors.ErrorHandlers;
import events.ReportListener;
import listeners.ListenerModule;
import render.RenderModule;
import signals.SignalSource;
import state.AppState;
import storage.StorageHandle;
import timing.TimeSources;

/**
 * Its accessors override AppComponentSeeds and are served from providers that the constructor
 * stores in the fields below.
 */
public final class AppComponentImpl extends AppComponentSeeds {
    /**
     * Source of the app-wide providers, read as parent.* and parent.shared.*. They are passed into
     * the factories here instead of being built again for this component.
     */
    public final AdsComponent parent;
    /**
     * Passed to the clock, time-info and ad-unit factories in the constructor, and read again
     * directly by streamSession through the static ClockModule, TimeModule and StorageStrings
     * helpers.
     */
    public final StorageHandle storage;
    /**
     * Input to the frame, view, layout and several listener factories; streamSession also reads
     * its frame and frameConfig fields and calls its provideSinkListeners.
     */
    public final ModuleHandle module;
    /**
     * Created once per component in the constructor and passed only to SignalSourceFactory.
     */
    public final androidx.emoji2.text.m_2 textModule;
    /**
     * A new AppState per component, passed only to SignalCollectorFactory.
     */
    public final AppState appState;
    /**
     * Every provider field is assigned once in the constructor. A factory that receives a field's
     * value captures whatever it holds at that moment, so a field must be assigned before any
     * factory that reads it is created, or that factory gets null.
     */
    public Provider<ClockSource> clockProvider;
    public Provider contextProvider;
    public Provider<ListenerPair<EventListener>> dispatcherProvider;
    public Provider<ValueSource> prefsProvider;
    public Provider<JSONObject> jsonProvider;
    public Provider<ConfigSource> networkProvider;
    public Provider<TokenSource> requestProvider;
    public Provider<ErrorSource> cacheProvider;
    public Provider<RequestFactory> apiProvider;
    /**
     * Set-valued providers such as this one are added with addCollectionProvider, so their
     * elements join the larger set rather than the set itself.
     */
    public Provider<Set<ListenerPair<EventListener>>> interceptorSet;
    public Provider<AdFrame> frameProvider;
    public Provider<FrameRenderer> frameRendererProvider;
    public Provider<ListenerPair<EventListener>> renderEventListener;
    public Provider<Set<ListenerPair<EventListener>>> eventListenerSet;
    public Provider<EventBus> eventBusProvider;
    public Provider<TaskDispatcher> taskDispatcherProvider;
    public Provider<ListenerPair<SinkListener>> dispatchSinkListener;
    public Provider<TimeInfo> timeInfoProvider;
    public Provider<AdUnit> adUnitProvider;
    public Provider<AdState> adStateProvider;
    public Provider<View> viewProvider;
    public Provider<AdWebView> webViewProvider;
    public Provider<ListenerPair<SinkListener>> webViewSinkListener;
    public Provider<ClickHandler> clickHandlerProvider;
    public Provider<ImpressionTracker> impressionTrackerProvider;
    public Provider<ListenerPair<MeasureListener>> clickMeasureListener;
    public Provider<ListenerPair<MeasureListener>> dispatchMeasureListener;
    public Provider<ListenerPair<WatchListener>> dispatchWatchListener;
    public Provider<Set<ListenerPair<WatchListener>>> watchListenerSet;
    public Provider<WatchSource> watchSourceProvider;
    public Provider<ListenerPair<MeasureListener>> watchMeasureListener;
    public Provider<ListenerPair<MeasureListener>> webViewMeasureListener;
    public Provider<Set<ListenerPair<MeasureListener>>> responseMeasureListeners;
    public Provider<Set<ListenerPair<MeasureListener>>> measureListenerSet;
    public Provider<MeasureSource> measureSourceProvider;
    public Provider<MeasureScheduler> measureSchedulerProvider;
    public Provider<Set<ListenerPair<SinkListener>>> schedulerSinkListeners;
    public Provider<Layout> layoutProvider;
    public Provider<View> containerViewProvider;
    public Provider<AdViewBinder> viewBinderProvider;
    public Provider<ListenerPair<SinkListener>> binderSinkListener;
    public Provider<Set<ListenerPair<SinkListener>>> sinkListenerSet;
    public Provider<SinkSource> sinkSourceProvider;
    public Provider<ListenerPair<DataListener>> clickDataListener;
    public Provider<ListenerPair<DataListener>> dispatchDataListener;
    public Provider<ListenerPair<DataListener>> webViewDataListener;
    public Provider<Set<ListenerPair<DataListener>>> dataListenerSet;
    public Provider<AppDataSource> appDataSourceProvider;
    public Provider<LogFilter> logFilterProvider;
    public Provider<ListenerPair<LogListener>> filterLogListener;
    public Provider<Set<ListenerPair<LogListener>>> logListenerSet;
    public Provider<LogRegistry> logRegistryProvider;
    public Provider<ListenerPair<LifecycleListener>> contextLifecycleListener;
    public Provider<ListenerPair<LifecycleListener>> webViewLifecycleListener;
    public Provider<FrameController> frameControllerProvider;
    public Provider<ListenerPair<LifecycleListener>> frameLifecycleListener;
    public Provider<ListenerPair<LifecycleListener>> settingsLifecycleListener;
    public Provider<Set<ListenerPair<LifecycleListener>>> lifecycleListenerSet;
    public Provider<LifecycleSource> lifecycleSourceProvider;
    public Provider<SinkMonitor> sinkMonitorProvider;
    public Provider<ListenerPair<ReportListener>> monitorReportListener;
    public Provider<ListenerPair<ReportListener>> dispatchReportListener;
    public Provider<Set<ListenerPair<ReportListener>>> responseReportListeners;
    public Provider<ListenerPair<ReportListener>> frameReportListener;
    public Provider<Set<ListenerPair<ReportListener>>> reportListenerSet;
    public Provider<Reporter> reporterProvider;
    public Provider<Set<ListenerPair<CallbackHost.Callback>>> callbackSet;
    public Provider<CallbackSource> callbackSourceProvider;
    public Provider<ListenerPair<KeyEventListener>> clickKeyEventListener;
    public Provider<Set<ListenerPair<KeyEventListener>>> schedulerKeyEventListeners;
    public Provider<Set<ListenerPair<KeyEventListener>>> keyEventListenerSet;
    public Provider<KeyEventSource> keyEventSourceProvider;
    public Provider<ListenerPair<UpdateListener>> dispatchUpdateListener;
    public Provider<ListenerPair<UpdateListener>> webViewUpdateListener;
    public Provider<Set<ListenerPair<UpdateListener>>> schedulerUpdateListeners;
    public Provider<Set<ListenerPair<UpdateListener>>> updateListenerSet;
    public Provider<UpdateSource> updateSourceProvider;
    public Provider<ListenerPair<TapListener>> clickTapListener;
    public Provider<Set<ListenerPair<TapListener>>> tapListenerSet;
    public Provider<TapSource> tapSourceProvider;
    public Provider<EventBridge> eventBridgeProvider;
    public Provider<Set<ListenerPair<QueryListener>>> bridgeQueryListeners;
    public Provider<Set<ListenerPair<QueryListener>>> queryListenerSet;
    public Provider<QuerySource> querySourceProvider;
    public Provider<SinkRegistry> sinkRegistryProvider;
    public Provider<SinkTracker> sinkTrackerProvider;
    public Provider<ListenerPair<FactoryListener>> trackerFactoryListener;
    public Provider<Set<ListenerPair<FactoryListener>>> factoryListenerSet;
    public Provider<FactoryRegistry> factoryRegistryProvider;
    public Provider<Set<ListenerPair<SignalListener>>> responseSignalListeners;
    public Provider<Set<ListenerPair<SignalListener>>> signalListenerSet;
    public Provider<SignalSetSource> signalSetSourceProvider;
    public Provider<SignalCollector> signalCollectorProvider;
    public Provider<SignalSource> signalSourceProvider;
    public Provider<ListenerPair<HealthListener>> executorHealthListener;
    public Provider<Set<ListenerPair<HealthListener>>> healthListenerSet;
    public Provider<HealthSource> healthSourceProvider;
    public Provider<SessionListener> sessionListenerProvider;
    public Provider<Factory> factoryProvider;

    // Scoped providers are wrapped in a CachingProvider unless they already are one.
    public AppComponentImpl(AdsComponent parent, StorageHandle storage, ModuleHandle module,
            androidx.compose.ui.platform.a2_2 platformModule) {
        // The superclass is constructed before any field is set, so it cannot see any provider of
        // this component.
        super();
        this.parent = parent;
        // Both modules are locals used only while wiring and are not kept as fields;
        // listenerModule is shared by the context-listener, lifecycle and report-listener
        // factories below.
        ListenerModule listenerModule = new ListenerModule();
        RenderModule renderModule = new RenderModule();
        this.storage = storage;
        this.module = module;
        textModule = new androidx.emoji2.text.m_2();
        this.appState = new AppState();
        // The assignment both stores clockProvider and yields the value for the cast. The cast
        // succeeds only if ClockModule.create returns a ClockModule; otherwise construction fails
        // with ClassCastException.
        ClockModule clockFactory = (ClockModule) (this.clockProvider = ClockModule.create(storage));
        // The wrapped context depends on the parent's app context, this component's clock factory
        // and the shared config store.
        Provider wrappedContext = WrappedContextFactory.create(parent.appContextProvider, clockFactory,
                parent.shared.configStoreProvider);
        Object uninitialized = CachingProvider.UNINITIALIZED;
        if (!(wrappedContext instanceof CachingProvider)) {
            wrappedContext = new CachingProvider<>(wrappedContext);
        }
        this.contextProvider = wrappedContext;
        // Receives wrappedContext after wrapping, so the listener and contextProvider share one
        // wrapper instead of each getting its own.
        Provider contextListener = new AdListenerFactory(listenerModule, wrappedContext);
        dispatcherProvider = !(contextListener instanceof CachingProvider) ? new CachingProvider<>(contextListener)
                : contextListener;
        Provider prefs = ValueProviders.create(parent.shared.preferencesProvider);
        this.prefsProvider = !(prefs instanceof CachingProvider) ? new CachingProvider<>(prefs) : prefs;
        // The JSON provider depends only on the clock; the wrapped local json, not the field, is
        // what ConfigProviders receives next.
        Provider json = JsonProviders.create(this.clockProvider);
        if (!(json instanceof CachingProvider)) {
            json = new CachingProvider<>(json);
        }
        this.jsonProvider = json;
        // The network config combines the clock, shared settings, the wrapped JSON provider and a
        // constant taken from another package.
        Provider network = ConfigProviders.create(this.clockProvider, parent.shared.settingsProvider, json,
                com.google.android.play.core.assetpacks.f2_2.C);
        if (!(network instanceof CachingProvider)) {
            network = new CachingProvider<>(network);
        }
        networkProvider = network;
        // The token source is built from the parent's context and the wrapped network provider, so
        // it must come after networkProvider is set.
        Provider request = PrefsProviders.create(parent.contextProvider, network);
        this.requestProvider = !(request instanceof CachingProvider) ? new CachingProvider<>(request) : request;
        // The error source depends on networkProvider and prefsProvider, both already wrapped,
        // plus the default error handlers.
        Provider cache = ApiProviders.create(networkProvider, this.prefsProvider, ErrorHandlers.DEFAULT);
        if (!(cache instanceof CachingProvider)) {
            cache = new CachingProvider<>(cache);
        }
        cacheProvider = cache;
        // These locals alias fields already set above, so the settings provider gets the wrapped
        // versions of values, tokens and cache.
        Provider<ValueSource> values = this.prefsProvider;
        Provider<TokenSource> tokens = this.requestProvider;
        SharedComponent shared = parent.shared;
        Provider api = SettingsProviders.create(values, tokens, shared.executorProvider, cache,
                shared.limitsProvider);
        if (!(api instanceof CachingProvider)) {
            api = new CachingProvider<>(api);
        }
        apiProvider = api;
        // A single static executor factory is paired with many listeners below and is cast to a
        // raw Provider where a constructor takes one.
        ExecutorFactory executorFactory = AppState.EXECUTOR_FACTORY;
        Provider<JSONObject> jsonConfig = this.jsonProvider;
        // Built from the wrapped api provider and jsonProvider, so both must be assigned before
        // this line.
        Provider interceptors = new JsonRequestProvider(api, (Provider) executorFactory, jsonConfig);
        interceptorSet = !(interceptors instanceof CachingProvider) ? new CachingProvider<>(interceptors)
                : interceptors;
        // The nested assignments set frameProvider, then frameRendererProvider, then
        // renderEventListener, and none of the three is wrapped in CachingProvider. frameProvider
        // must be set here because FrameControllerFactory reads this.frameProvider later in the
        // constructor.
        this.renderEventListener = RenderListenerFactory.create(renderModule,
                frameRendererProvider = FrameRendererFactory.create(this.frameProvider = AdFrameFactory.create(module)));
        // The two arguments equal the number of addProvider and addCollectionProvider calls that
        // follow (2 and 3 here). Every builder in this constructor keeps that match, so adding or
        // removing a listener means changing the matching count.
        SetFactoryBuilder eventListeners = ProviderSetFactory.builder(2, 3);
        eventListeners.addCollectionProvider(parent.commonEventListeners);
        eventListeners.addCollectionProvider(parent.extraEventListeners);
        eventListeners.addProvider(dispatcherProvider);
        eventListeners.addCollectionProvider(interceptorSet);
        eventListeners.addProvider(this.renderEventListener);
        // The built set is stored in eventListenerSet and also passed straight to the bus factory;
        // the bus itself is wrapped on the next line.
        Provider eventBus = EventBusFactory.create(eventListenerSet = eventListeners.build());
        this.eventBusProvider = !(eventBus instanceof CachingProvider) ? new CachingProvider<>(eventBus) : eventBus;
        // The factory is a static INSTANCE, so unless it is already a CachingProvider, each
        // component gets its own wrapper around the same factory.
        Provider taskDispatcher = TaskDispatcherFactory.INSTANCE;
        if (!(taskDispatcher instanceof CachingProvider)) {
            taskDispatcher = new CachingProvider<>(taskDispatcher);
        }
        this.taskDispatcherProvider = taskDispatcher;
        // Pairs the task dispatcher with the shared executor. The same pairing is repeated for the
        // measure, watch, data, report and update listeners below.
        Provider dispatchSink = SinkListenerFactory.create(taskDispatcher, parent.shared.executorProvider);
        this.dispatchSinkListener = !(dispatchSink instanceof CachingProvider) ? new CachingProvider<>(dispatchSink)
                : dispatchSink;
        // timeInfoProvider and adUnitProvider come straight from storage and are not wrapped, so
        // each get() goes to the factory itself.
        this.timeInfoProvider = TimeModule.createTimeInfo(storage);
        // The cast relies on AdUnitFactory.create returning an AdUnitFactory, because
        // AdStateFactory is given the concrete factory.
        AdUnitFactory adUnitFactory = (AdUnitFactory) (adUnitProvider = AdUnitFactory.create(storage));
        SharedComponent stateShared = parent.shared;
        Provider<TimingInfo> timingInfo = stateShared.timingInfoProvider;
        Provider<ConnectionInfo> connectionInfo = stateShared.connectionInfoProvider;
        Provider<ClockSource> stateClock = this.clockProvider;
        // AdState combines shared timing and connection info with this component's clock and
        // ad-unit factory.
        Provider adState = new AdStateFactory(timingInfo, connectionInfo, stateClock, adUnitFactory);
        this.adStateProvider = !(adState instanceof CachingProvider) ? new CachingProvider<>(adState) : adState;
        // Same cast pattern: viewProvider holds the factory, and the concrete TimeModule is what
        // AdWebViewFactory receives.
        TimeModule viewFactory = (TimeModule) (viewProvider = TimeModule.createView(module));
        Provider<Context> hostContext = parent.contextProvider;
        SharedComponent webViewShared = parent.shared;
        Provider<ScheduledExecutorService> scheduledExecutor = webViewShared.scheduledExecutorProvider;
        Provider<TimeInfo> timeInfo = this.timeInfoProvider;
        Provider<ClockSource> webViewClock = this.clockProvider;
        Provider<RequestTracker> requestTracker = parent.requestTrackerProvider;
        Provider<AdState> state = this.adStateProvider;
        Provider<CacheManager> cacheManager = webViewShared.cacheManagerProvider;
        // text and currentState are captured here but used only later, by SignalSourceFactory and
        // SignalCollectorFactory.
        androidx.emoji2.text.m_2 text = textModule;
        Provider<Loader> loader = parent.loaderProvider;
        Provider<ApiClient> apiClient = webViewShared.apiClientProvider;
        AppState currentState = this.appState;
        // The web view takes eleven inputs mixing parent, shared and local providers; the order of
        // the arguments must match the factory's parameters.
        Provider webView = AdWebViewFactory.create(hostContext, (Provider) executorFactory, scheduledExecutor,
                timeInfo, webViewClock, requestTracker, state, viewFactory, cacheManager, loader, apiClient);
        if (!(webView instanceof CachingProvider)) {
            webView = new CachingProvider<>(webView);
        }
        webViewProvider = webView;
        // Not wrapped. The wrapped webViewProvider also feeds the measure, data, lifecycle and
        // update listeners below, so all of them reach the same provider.
        webViewSinkListener = WebViewListenerFactory.createSinkListener(webView, executorFactory);
        Provider<Context> clickContext = parent.contextProvider;
        SharedComponent clickShared = parent.shared;
        // The click handler and the impression tracker below are both wrapped. Together they feed
        // the click measure, data, key-event and tap listeners.
        Provider clickHandler = ClickHandlerFactory.create(clickContext, clickShared.webViewPoolProvider,
                clickShared.memoryInfoProvider, this.timeInfoProvider, this.clockProvider,
                clickShared.timingInfoProvider);
        clickHandlerProvider = !(clickHandler instanceof CachingProvider) ? new CachingProvider<>(clickHandler)
                : clickHandler;
        Provider<Context> impressionContext = parent.contextProvider;
        SharedComponent impressionShared = parent.shared;
        Provider impressionTracker = ImpressionTrackerFactory.create(impressionContext,
                impressionShared.webViewPoolProvider, this.timeInfoProvider, this.clockProvider,
                impressionShared.timingInfoProvider, impressionShared.idGeneratorProvider, parent.buildInfoProvider);
        if (!(impressionTracker instanceof CachingProvider)) {
            impressionTracker = new CachingProvider<>(impressionTracker);
        }
        impressionTrackerProvider = impressionTracker;
        // Combines the wrapped click handler with the impression tracker, using the local
        // impressionTracker that has already been wrapped.
        Provider clickMeasure = TrackerListenerFactory.createMeasureListener(clickHandlerProvider, executorFactory,
                impressionTracker);
        clickMeasureListener = !(clickMeasure instanceof CachingProvider) ? new CachingProvider<>(clickMeasure)
                : clickMeasure;
        Provider dispatchMeasure = DispatchListenerFactory.create(this.taskDispatcherProvider,
                parent.shared.executorProvider);
        dispatchMeasureListener = !(dispatchMeasure instanceof CachingProvider)
                ? new CachingProvider<>(dispatchMeasure) : dispatchMeasure;
        Provider dispatchWatch = WatchListenerFactory.create(this.taskDispatcherProvider,
                parent.shared.executorProvider);
        dispatchWatchListener = !(dispatchWatch instanceof CachingProvider) ? new CachingProvider<>(dispatchWatch)
                : dispatchWatch;
        // One parent collection plus one dispatch listener, matching the counts (1, 1).
        SetFactoryBuilder watchListeners = ProviderSetFactory.builder(1, 1);
        watchListeners.addCollectionProvider(parent.commonWatchListeners);
        watchListeners.addProvider(dispatchWatchListener);
        // The watch set is stored and passed to the watch source together with the clock. The
        // watch source is then wrapped before watchMeasureListener is derived from it.
        Provider watchSource = WatchSourceFactory.create(watchListenerSet = watchListeners.build(), this.clockProvider);
        if (!(watchSource instanceof CachingProvider)) {
            watchSource = new CachingProvider<>(watchSource);
        }
        watchSourceProvider = watchSource;
        watchMeasureListener = WatchSourceFactory.createMeasureListener(watchSource, executorFactory);
        webViewMeasureListener = WebViewMeasureFactory.create(webViewProvider, executorFactory);
        // Response listeners are derived from the api provider, the executor factory and JSON. The
        // same trio is reused for report listeners and signal listeners later.
        Provider responseMeasure = ResponseMeasureFactory.create(apiProvider, executorFactory, this.jsonProvider);
        responseMeasureListeners = !(responseMeasure instanceof CachingProvider)
                ? new CachingProvider<>(responseMeasure) : responseMeasure;
        // Six single providers (parent primary and secondary, click, dispatch, watch, web view)
        // and three collections (parent common and extra, response), matching (6, 3).
        SetFactoryBuilder measureListeners = ProviderSetFactory.builder(6, 3);
        measureListeners.addProvider(parent.primaryMeasureListener);
        measureListeners.addProvider(parent.secondaryMeasureListener);
        measureListeners.addCollectionProvider(parent.commonMeasureListeners);
        measureListeners.addCollectionProvider(parent.extraMeasureListeners);
        measureListeners.addProvider(clickMeasureListener);
        measureListeners.addProvider(dispatchMeasureListener);
        measureListeners.addProvider(watchMeasureListener);
        measureListeners.addProvider(webViewMeasureListener);
        measureListeners.addCollectionProvider(responseMeasureListeners);
        Provider measureSource = MeasureSourceFactory.create(measureListenerSet = measureListeners.build());
        if (!(measureSource instanceof CachingProvider)) {
            measureSource = new CachingProvider<>(measureSource);
        }
        measureSourceProvider = measureSource;
        Provider<ClockSource> schedulerClock = this.clockProvider;
        Provider<ScheduledExecutorService> schedulerExecutor = parent.shared.scheduledExecutorProvider;
        // The scheduler reads the wrapped measure source, so measureSourceProvider must be set
        // first. The scheduler in turn feeds the scheduler sink, key-event and update listeners
        // and streamSession.
        Provider measureScheduler = new MeasureSchedulerFactory(measureSource, schedulerClock, schedulerExecutor,
                (Provider) executorFactory);
        if (!(measureScheduler instanceof CachingProvider)) {
            measureScheduler = new CachingProvider<>(measureScheduler);
        }
        measureSchedulerProvider = measureScheduler;
        // Not wrapped, and added as a collection to the sink set below.
        schedulerSinkListeners = SchedulerSinkFactory.create(module, measureScheduler);
        layoutProvider = LayoutFactory.create(module, parent.contextProvider, parent.adSettingsProvider);
        // The cast relies on ContainerViewFactory.create returning its own type, which
        // AdViewBinderFactory takes directly.
        ContainerViewFactory containerViewFactory = (ContainerViewFactory) (containerViewProvider = ContainerViewFactory
                .create(module));
        Provider<Layout> layout = layoutProvider;
        Provider<Context> binderContext = parent.contextProvider;
        Provider<ViewFactory> viewFactories = parent.shared.viewFactoryProvider;
        // The same default time source is passed to both the view binder and the frame controller.
        TimeSource timeSource = TimeSources.DEFAULT;
        Provider viewBinder = AdViewBinderFactory.create(layout, binderContext, viewFactories, containerViewFactory,
                timeSource);
        if (!(viewBinder instanceof CachingProvider)) {
            viewBinder = new CachingProvider<>(viewBinder);
        }
        viewBinderProvider = viewBinder;
        binderSinkListener = BinderSinkFactory.create(module, viewBinder, executorFactory);
        // Five single providers (parent primary and secondary, dispatch, web view, binder) and
        // three collections (parent common and extra, scheduler), matching (5, 3).
        SetFactoryBuilder sinkListeners = ProviderSetFactory.builder(5, 3);
        sinkListeners.addProvider(parent.primarySinkListener);
        sinkListeners.addCollectionProvider(parent.commonSinkListeners);
        sinkListeners.addCollectionProvider(parent.extraSinkListeners);
        sinkListeners.addProvider(parent.secondarySinkListener);
        sinkListeners.addProvider(this.dispatchSinkListener);
        sinkListeners.addProvider(webViewSinkListener);
        sinkListeners.addCollectionProvider(schedulerSinkListeners);
        sinkListeners.addProvider(binderSinkListener);
        // The sink source is used later by the sink monitor, the sink tracker, the session
        // listener and the factory, so it is assigned well before them.
        Provider sinkSource = SinkSourceFactory.create(sinkListenerSet = sinkListeners.build());
        sinkSourceProvider = !(sinkSource instanceof CachingProvider) ? new CachingProvider<>(sinkSource) : sinkSource;
        Provider clickData = ClickDataFactory.create(clickHandlerProvider, executorFactory, impressionTrackerProvider);
        clickDataListener = !(clickData instanceof CachingProvider) ? new CachingProvider<>(clickData) : clickData;
        // Dispatch listener for data events, built on the same dispatcher-plus-executor pairing as
        // the other dispatch listeners.
        Provider dispatchData = PrefsProviders.createDataListener(this.taskDispatcherProvider,
                parent.shared.executorProvider);
        dispatchDataListener = !(dispatchData instanceof CachingProvider) ? new CachingProvider<>(dispatchData)
                : dispatchData;
        webViewDataListener = WebViewDataFactory.create(webViewProvider, executorFactory);
        // Five single providers (parent primary and secondary, click, dispatch, web view) and two
        // parent collections, matching (5, 2).
        SetFactoryBuilder dataListeners = ProviderSetFactory.builder(5, 2);
        dataListeners.addProvider(parent.primaryDataListener);
        dataListeners.addProvider(parent.secondaryDataListener);
        dataListeners.addCollectionProvider(parent.commonDataListeners);
        dataListeners.addCollectionProvider(parent.extraDataListeners);
        dataListeners.addProvider(clickDataListener);
        dataListeners.addProvider(dispatchDataListener);
        dataListeners.addProvider(webViewDataListener);
        Provider appDataSource = DataSourceFactory.create(dataListenerSet = dataListeners.build());
        appDataSourceProvider = !(appDataSource instanceof CachingProvider) ? new CachingProvider<>(appDataSource)
                : appDataSource;
        // The log filter depends on the clock and shared connection info; it is wrapped before the
        // log listener is built from it.
        Provider logFilter = WebViewListenerFactory.createLogFilter(this.clockProvider,
                parent.shared.connectionInfoProvider);
        if (!(logFilter instanceof CachingProvider)) {
            logFilter = new CachingProvider<>(logFilter);
        }
        logFilterProvider = logFilter;
        filterLogListener = LogListenerFactory.create(logFilter, executorFactory);
        // One parent collection plus the filter listener, matching (1, 1).
        SetFactoryBuilder logListeners = ProviderSetFactory.builder(1, 1);
        logListeners.addCollectionProvider(parent.commonLogListeners);
        logListeners.addProvider(filterLogListener);
        Provider logRegistry = RegistryFactory.createLogRegistry(logListenerSet = logListeners.build());
        logRegistryProvider = !(logRegistry instanceof CachingProvider) ? new CachingProvider<>(logRegistry)
                : logRegistry;
        Provider contextForLifecycle = this.contextProvider;
        // Uses the wrapped contextProvider, the same one the event dispatcher listener received,
        // so both listeners reach one context wrapper.
        Provider contextLifecycle = new LogListenerFactory(listenerModule, contextForLifecycle);
        contextLifecycleListener = !(contextLifecycle instanceof CachingProvider)
                ? new CachingProvider<>(contextLifecycle) : contextLifecycle;
        webViewLifecycleListener = WatchSourceFactory.createLifecycleListener(webViewProvider, executorFactory);
        // Reads this.frameProvider, which was assigned inline when the render listener was built,
        // and reuses the default time source.
        Provider frameController = FrameControllerFactory.create(parent.contextProvider, this.frameProvider,
                this.clockProvider, parent.shared.settingsProvider, timeSource);
        if (!(frameController instanceof CachingProvider)) {
            frameController = new CachingProvider<>(frameController);
        }
        frameControllerProvider = frameController;
        // frameLifecycleListener and settingsLifecycleListener are not wrapped; the frame
        // controller also feeds frameReportListener below.
        frameLifecycleListener = FrameLifecycleFactory.create(module, frameController);
        this.settingsLifecycleListener = SettingsLifecycleFactory.create(module, parent.appContextProvider,
                parent.shared.settingsProvider, this.clockProvider, parent.adSettingsProvider);
        // Eight single providers (four from the parent, then context, web view, frame, settings)
        // and three parent collections, matching (8, 3).
        SetFactoryBuilder lifecycleListeners = ProviderSetFactory.builder(8, 3);
        lifecycleListeners.addProvider(parent.primaryLifecycleListener);
        lifecycleListeners.addProvider(parent.secondaryLifecycleListener);
        lifecycleListeners.addProvider(parent.tertiaryLifecycleListener);
        lifecycleListeners.addCollectionProvider(parent.commonLifecycleListeners);
        lifecycleListeners.addCollectionProvider(parent.extraLifecycleListeners);
        lifecycleListeners.addCollectionProvider(parent.additionalLifecycleListeners);
        lifecycleListeners.addProvider(parent.backupLifecycleListener);
        lifecycleListeners.addProvider(contextLifecycleListener);
        lifecycleListeners.addProvider(webViewLifecycleListener);
        lifecycleListeners.addProvider(frameLifecycleListener);
        lifecycleListeners.addProvider(this.settingsLifecycleListener);
        Provider lifecycleSource = LifecycleSourceFactory.create(lifecycleListenerSet = lifecycleListeners.build());
        this.lifecycleSourceProvider = !(lifecycleSource instanceof CachingProvider)
                ? new CachingProvider<>(lifecycleSource) : lifecycleSource;
        // Built from sinkSourceProvider, which must already be wrapped. The wrapped monitor is
        // shared by the report listener and streamSession.
        Provider sinkMonitor = DataSourceFactory.createSinkMonitor(sinkSourceProvider);
        if (!(sinkMonitor instanceof CachingProvider)) {
            sinkMonitor = new CachingProvider<>(sinkMonitor);
        }
        sinkMonitorProvider = sinkMonitor;
        monitorReportListener = ReportListenerFactory.create(listenerModule, sinkMonitor);
        Provider<TaskDispatcher> reportDispatcher = this.taskDispatcherProvider;
        Provider<Executor> reportExecutor = parent.shared.executorProvider;
        Provider dispatchReport = new DispatchReportFactory(reportDispatcher, reportExecutor);
        dispatchReportListener = !(dispatchReport instanceof CachingProvider) ? new CachingProvider<>(dispatchReport)
                : dispatchReport;
        Provider<RequestFactory> reportRequests = apiProvider;
        Provider<JSONObject> reportJson = this.jsonProvider;
        Provider responseReport = new TrackerListenerFactory(reportRequests, executorFactory, reportJson, 0);
        responseReportListeners = !(responseReport instanceof CachingProvider) ? new CachingProvider<>(responseReport)
                : responseReport;
        frameReportListener = DispatchReportFactory.createFrameListener(module, frameControllerProvider);
        // Three single providers (monitor, dispatch, frame) and two collections (parent common,
        // response), matching (3, 2).
        SetFactoryBuilder reportListeners = ProviderSetFactory.builder(3, 2);
        reportListeners.addCollectionProvider(parent.commonReportListeners);
        reportListeners.addProvider(monitorReportListener);
        reportListeners.addProvider(dispatchReportListener);
        reportListeners.addCollectionProvider(responseReportListeners);
        reportListeners.addProvider(frameReportListener);
        // The reporter is the single instance handed to the sink registry, the session listener,
        // the factory and several accessors.
        Provider reporter = JsonProviders.createReporter(reportListenerSet = reportListeners.build());
        this.reporterProvider = !(reporter instanceof CachingProvider) ? new CachingProvider<>(reporter) : reporter;
        // Only the parent's callbacks are collected, matching (0, 1).
        SetFactoryBuilder callbackListeners = ProviderSetFactory.builder(0, 1);
        callbackListeners.addCollectionProvider(parent.commonCallbacks);
        // The cast relies on build() returning a ProviderSetFactory, since CallbackSourceFactory
        // is given that type directly.
        ProviderSetFactory callbackFactory = (ProviderSetFactory) (callbackSet = callbackListeners.build());
        Provider callbackSource = new CallbackSourceFactory(callbackFactory);
        this.callbackSourceProvider = !(callbackSource instanceof CachingProvider)
                ? new CachingProvider<>(callbackSource) : callbackSource;
        Provider clickKeyEvent = KeyEventListenerFactory.create(clickHandlerProvider, executorFactory,
                impressionTrackerProvider);
        clickKeyEventListener = !(clickKeyEvent instanceof CachingProvider) ? new CachingProvider<>(clickKeyEvent)
                : clickKeyEvent;
        Provider<MeasureScheduler> keyEventScheduler = measureSchedulerProvider;
        // Built directly from the module and the measure scheduler, and not wrapped.
        schedulerKeyEventListeners = new SchedulerKeyEventFactory(module, keyEventScheduler);
        // The click key-event listener plus the scheduler collection, matching (1, 1).
        SetFactoryBuilder keyEventListeners = ProviderSetFactory.builder(1, 1);
        keyEventListeners.addProvider(clickKeyEventListener);
        keyEventListeners.addCollectionProvider(schedulerKeyEventListeners);
        Provider keyEventSource = JsonProviders.createKeyEventSource(keyEventListenerSet = keyEventListeners.build());
        this.keyEventSourceProvider = !(keyEventSource instanceof CachingProvider)
                ? new CachingProvider<>(keyEventSource) : keyEventSource;
        Provider dispatchUpdate = DispatchUpdateFactory.create(this.taskDispatcherProvider,
                parent.shared.executorProvider);
        dispatchUpdateListener = !(dispatchUpdate instanceof CachingProvider) ? new CachingProvider<>(dispatchUpdate)
                : dispatchUpdate;
        webViewUpdateListener = AdListenerFactory.createUpdateListener(webViewProvider, executorFactory);
        schedulerUpdateListeners = RenderListenerFactory.createUpdateListeners(module, measureSchedulerProvider);
        // Two single providers (dispatch, web view) and two collections (parent common,
        // scheduler), matching (2, 2).
        SetFactoryBuilder updateListeners = ProviderSetFactory.builder(2, 2);
        updateListeners.addCollectionProvider(parent.commonUpdateListeners);
        updateListeners.addProvider(dispatchUpdateListener);
        updateListeners.addProvider(webViewUpdateListener);
        updateListeners.addCollectionProvider(schedulerUpdateListeners);
        // The update source is not wrapped and is passed to TapSourceFactory, so it must be set
        // before the tap source.
        updateSourceProvider = FrameRendererFactory.createUpdateSource(updateListenerSet = updateListeners.build());
        Provider<ClickHandler> tapClickHandler = clickHandlerProvider;
        Provider<ImpressionTracker> tapImpressionTracker = impressionTrackerProvider;
        Provider clickTap = new TapListenerFactory(tapClickHandler, executorFactory, tapImpressionTracker);
        clickTapListener = !(clickTap instanceof CachingProvider) ? new CachingProvider<>(clickTap) : clickTap;
        // A single tap listener and no collections, matching (1, 0); the same cast pattern
        // follows.
        SetFactoryBuilder tapListeners = ProviderSetFactory.builder(1, 0);
        tapListeners.addProvider(clickTapListener);
        ProviderSetFactory tapListenerFactory = (ProviderSetFactory) (tapListenerSet = tapListeners.build());
        Provider<UpdateSource> updateSource = updateSourceProvider;
        Provider tapSource = new TapSourceFactory(updateSource, tapListenerFactory, (Provider) executorFactory);
        tapSourceProvider = !(tapSource instanceof CachingProvider) ? new CachingProvider<>(tapSource) : tapSource;
        // The bridge reads the wrapped event bus. Query listeners come from the bridge, and the
        // query set has only that collection, matching (0, 1).
        Provider eventBridge = EventBridgeFactory.create(this.eventBusProvider);
        if (!(eventBridge instanceof CachingProvider)) {
            eventBridge = new CachingProvider<>(eventBridge);
        }
        eventBridgeProvider = eventBridge;
        bridgeQueryListeners = QueryListenerFactory.create(eventBridge);
        SetFactoryBuilder queryListeners = ProviderSetFactory.builder(0, 1);
        queryListeners.addCollectionProvider(bridgeQueryListeners);
        Provider querySource = LifecycleSourceFactory.createQuerySource(queryListenerSet = queryListeners.build());
        if (!(querySource instanceof CachingProvider)) {
            querySource = new CachingProvider<>(querySource);
        }
        querySourceProvider = querySource;
        // Depends on both the reporter and the query source, so it is placed after both are
        // wrapped.
        Provider sinkRegistry = SinkRegistryFactory.create(this.reporterProvider, querySource);
        sinkRegistryProvider = !(sinkRegistry instanceof CachingProvider) ? new CachingProvider<>(sinkRegistry)
                : sinkRegistry;
        Provider<SinkSource> trackedSinkSource = sinkSourceProvider;
        Provider<ClockSource> trackerClock = this.clockProvider;
        Provider sinkTracker = new SinkListenerFactory(trackedSinkSource, trackerClock, 2);
        if (!(sinkTracker instanceof CachingProvider)) {
            sinkTracker = new CachingProvider<>(sinkTracker);
        }
        sinkTrackerProvider = sinkTracker;
        trackerFactoryListener = new ReportListenerFactory(module, sinkTracker, 3);
        // One tracker listener, matching (1, 0); the resulting set feeds the factory registry on
        // the constructor's next step.
        SetFactoryBuilder factoryListeners = ProviderSetFactory.builder(1, 0);
        factoryListeners.addProvider(trackerFactoryListener);
        ProviderSetFactory factoryListenerFactory = (ProviderSetFactory) (factoryListenerSet = factoryListeners
                .build());
        Provider factoryRegistry = new DataSourceFactory(factoryListenerFactory, 3);
        factoryRegistryProvider = !(factoryRegistry instanceof CachingProvider)
                ? new CachingProvider<>(factoryRegistry) : factoryRegistry;
        Provider responseSignals = KeyEventListenerFactory.createSignalListeners(apiProvider, executorFactory,
                this.jsonProvider);
        responseSignalListeners = !(responseSignals instanceof CachingProvider)
                ? new CachingProvider<>(responseSignals) : responseSignals;
        // Two collections (parent common, response) and no single providers, matching (0, 2).
        SetFactoryBuilder signalListeners = ProviderSetFactory.builder(0, 2);
        signalListeners.addCollectionProvider(parent.commonSignalListeners);
        signalListeners.addCollectionProvider(responseSignalListeners);
        ProviderSetFactory signalListenerFactory = (ProviderSetFactory) (signalListenerSet = signalListeners.build());
        // Signal sets use the app context, the built signal set and the clock.
        Provider signalSetSource = ClickDataFactory.createSignalSetSource(parent.appContextProvider,
                signalListenerFactory, this.clockProvider);
        signalSetSourceProvider = !(signalSetSource instanceof CachingProvider)
                ? new CachingProvider<>(signalSetSource) : signalSetSource;
        Provider<Context> signalContext = parent.appContextProvider;
        SharedComponent signalShared = parent.shared;
        // currentState is this.appState, so the collector works on the same AppState object the
        // component holds.
        Provider signalCollector = SignalCollectorFactory.create(currentState, signalContext,
                signalShared.settingsProvider, this.clockProvider, signalShared.signalsProvider);
        if (!(signalCollector instanceof CachingProvider)) {
            signalCollector = new CachingProvider<>(signalCollector);
        }
        signalCollectorProvider = signalCollector;
        // text is this component's textModule, captured earlier, and is combined with the app
        // context and the wrapped collector.
        Provider signalSource = SignalSourceFactory.create(text, parent.appContextProvider, signalCollector);
        signalSourceProvider = !(signalSource instanceof CachingProvider) ? new CachingProvider<>(signalSource)
                : signalSource;
        // Health listener from the module and the shared executor, plus one parent collection,
        // matching (1, 1).
        executorHealthListener = HealthListenerFactory.create(module, parent.shared.executorProvider);
        SetFactoryBuilder healthListeners = ProviderSetFactory.builder(1, 1);
        healthListeners.addCollectionProvider(parent.commonHealthListeners);
        healthListeners.addProvider(executorHealthListener);
        Provider healthSource = RegistryFactory.createHealthSource(healthListenerSet = healthListeners.build());
        healthSourceProvider = !(healthSource instanceof CachingProvider) ? new CachingProvider<>(healthSource)
                : healthSource;
        // These locals name the seventeen inputs of the session listener in the order
        // SessionListenerFactory.create takes them; every local provider among them is already
        // assigned above.
        Provider<AppDataSource> sessionDataSource = appDataSourceProvider;
        Provider<SinkSource> sessionSinkSource = sinkSourceProvider;
        Provider<AdMonitor> sessionMonitor = parent.adMonitorProvider;
        Provider<Reporter> sessionReporter = this.reporterProvider;
        Provider<AdOverlay> sessionOverlay = parent.adOverlayProvider;
        Provider<Executor> sessionExecutor = parent.shared.executorProvider;
        Provider<SignalSetSource> sessionSignalSets = signalSetSourceProvider;
        Provider<RequestFactory> sessionRequests = apiProvider;
        Provider<SignalSource> sessionSignals = signalSourceProvider;
        Provider<EventBus> sessionEventBus = this.eventBusProvider;
        Provider<SignalCollector> sessionCollector = signalCollectorProvider;
        SharedComponent sessionShared = parent.shared;
        Provider<CacheManager> sessionCache = sessionShared.cacheManagerProvider;
        Provider<HealthSource> sessionHealth = healthSourceProvider;
        Provider<TimingInfo> sessionTiming = sessionShared.timingInfoProvider;
        SharedComponent sessionSharedInfo = parent.shared;
        Provider sessionListener = SessionListenerFactory.create(sessionDataSource, sessionSinkSource, sessionMonitor,
                sessionReporter, sessionOverlay, sessionExecutor, sessionSignalSets, sessionRequests, sessionSignals,
                sessionEventBus, sessionCollector, sessionCache, sessionHealth, sessionTiming,
                sessionSharedInfo.connectionInfoProvider, sessionSharedInfo.memoryInfoProvider,
                sessionSharedInfo.idGeneratorProvider);
        sessionListenerProvider = !(sessionListener instanceof CachingProvider)
                ? new CachingProvider<>(sessionListener) : sessionListener;
        // The FactoryProvider is built last because it needs ten providers from across the
        // constructor, including the factory registry and key-event source.
        Provider<AppDataSource> factoryDataSource = appDataSourceProvider;
        Provider<MeasureSource> factoryMeasureSource = measureSourceProvider;
        Provider<SinkSource> factorySinkSource = sinkSourceProvider;
        Provider<LifecycleSource> factoryLifecycleSource = this.lifecycleSourceProvider;
        Provider<TapSource> factoryTapSource = tapSourceProvider;
        Provider<AdOverlay> factoryOverlay = parent.adOverlayProvider;
        Provider<CallbackSource> factoryCallbackSource = this.callbackSourceProvider;
        Provider<Reporter> factoryReporter = this.reporterProvider;
        Provider<FactoryRegistry> factoryRegistrySource = factoryRegistryProvider;
        Provider<KeyEventSource> factoryKeyEventSource = this.keyEventSourceProvider;
        Provider factory = new FactoryProvider(factoryDataSource, factoryMeasureSource, factorySinkSource,
                factoryLifecycleSource, factoryTapSource, factoryOverlay, factoryCallbackSource, factoryReporter,
                factoryRegistrySource, factoryKeyEventSource);
        factoryProvider = !(factory instanceof CachingProvider) ? new CachingProvider<>(factory) : factory;
    }

    /**
     * Reads factoryProvider, the last provider the constructor builds, so its result depends on
     * almost every source assembled above.
     */
    @Override
    public final Factory bandwidth() {
        return factoryProvider.get();
    }

    /**
     * Builds a new IdSource on each call. It takes the same ten sources in the same order as the
     * FactoryProvider receives, but resolves them with get() now.
     */
    @Override
    public final IdSource idSource() {
        return new IdSource(appDataSourceProvider.get(), measureSourceProvider.get(), sinkSourceProvider.get(),
                lifecycleSourceProvider.get(), tapSourceProvider.get(), parent.adOverlayProvider.get(),
                callbackSourceProvider.get(), reporterProvider.get(), factoryRegistryProvider.get(),
                keyEventSourceProvider.get());
    }

    /**
     * Returns the bus fed by the event listener set built in the constructor.
     */
    @Override
    public final EventBus eventBus() {
        return eventBusProvider.get();
    }

    /**
     * The same sinkSourceProvider feeds the sink monitor, tracker, session listener and factory.
     */
    @Override
    public final SinkSource sinkSource() {
        return sinkSourceProvider.get();
    }

    @Override
    public final AppDataSource appDataSource() {
        return appDataSourceProvider.get();
    }

    @Override
    public final MeasureSource measure() {
        return measureSourceProvider.get();
    }

    @Override
    public final LogRegistry logRegistry() {
        return logRegistryProvider.get();
    }

    /**
     * Builds a new LoggerState on each call from nine resolved sources. The order differs from
     * idSource: overlay comes before reporter and callback, and tap comes last.
     */
    @Override
    public final LoggerState logger() {
        return new LoggerState(appDataSourceProvider.get(), measureSourceProvider.get(), sinkSourceProvider.get(),
                lifecycleSourceProvider.get(), parent.adOverlayProvider.get(), reporterProvider.get(),
                callbackSourceProvider.get(), keyEventSourceProvider.get(), tapSourceProvider.get());
    }

    /**
     * Uses the same nine sources in the same order as logger, but wraps them in a MapperState.
     */
    @Override
    public final MapperState mapper() {
        return new MapperState(appDataSourceProvider.get(), measureSourceProvider.get(), sinkSourceProvider.get(),
                lifecycleSourceProvider.get(), parent.adOverlayProvider.get(), reporterProvider.get(),
                callbackSourceProvider.get(), keyEventSourceProvider.get(), tapSourceProvider.get());
    }

    /**
     * Returns the session listener built from seventeen providers near the end of the constructor.
     */
    @Override
    public final SessionListener timeline() {
        return sessionListenerProvider.get();
    }

    /**
     * Returns the registry built from the reporter and the query source.
     */
    @Override
    public final SinkRegistry sinkFactory() {
        return sinkRegistryProvider.get();
    }

    /**
     * Returns the same reporter provider that the sink registry, session listener and factory were
     * given.
     */
    @Override
    public final Reporter reportContext() {
        return reporterProvider.get();
    }

    /**
     * Builds a new StreamSession and its supporting objects on each call instead of storing them
     * in a provider.
     */
    @Override
    public final StreamSession streamSession() {
        // Time info and clocks come straight from storage through the static helpers, not from
        // timeInfoProvider or clockProvider. ClockModule.provide is called three times here, once
        // each for the stream clock, the request clock and the session clock.
        TimeInfo timeInfo = TimeModule.provideTimeInfo(storage);
        ClockSource clock = ClockModule.provide(storage);
        EventBus eventBus = this.eventBusProvider.get();
        LifecycleSource lifecycleSource = lifecycleSourceProvider.get();
        // Environment info is read from a parent field directly, while request info comes from a
        // parent provider.
        EnvironmentInfo environmentInfo = parent.environment.info;
        ClockSource requestClock = ClockModule.provide(storage);
        String name = StorageStrings.provide(storage);
        RequestInfo requestInfo = parent.requestInfoProvider.get();
        // Request metadata combines its own clock, a name read from storage and the parent's
        // request info.
        RequestMetadata requestMetadata = new RequestMetadata(requestClock, name, requestInfo);
        TaskDispatcher taskDispatcher = taskDispatcherProvider.get();
        // The stream context bundles seven values, and the order of the arguments must match its
        // constructor.
        StreamContext streamContext = new StreamContext(timeInfo, clock, eventBus, lifecycleSource, environmentInfo,
                requestMetadata, taskDispatcher);
        Context context = parent.appContextProvider.get();
        BaseModule baseModule = this.module;
        // The cast throws ClassCastException if module.frame is another type. A null frame passes
        // the cast, while frameConfig is checked for null on the next line.
        AdFrame frame = (AdFrame) baseModule.frame;
        FrameConfig frameConfig = (FrameConfig) baseModule.frameConfig;
        // Throws NullPointerException with this message if the module has no frameConfig.
        Objects.requireNonNull(frameConfig, "Cannot return null from a non-@Nullable @Provides method");
        ListenerSetBuilder builder = ListenerSet.builderWithExpectedSize(2);
        // Calls the module for sink listeners directly with the current scheduler, rather than
        // going through schedulerSinkListeners, and rejects a null set.
        Set set = this.module.provideSinkListeners(measureSchedulerProvider.get());
        Objects.requireNonNull(set, "Cannot return null from a non-@Nullable @Provides method");
        builder.addAll(set);
        AdViewBinder viewBinder = viewBinderProvider.get();
        ListeningExecutor executor = AdExecutors.DEFAULT;
        // The view binder is paired with AdExecutors.DEFAULT here, not with the executor factory
        // used for the binder listener in the constructor.
        builder.add(new ListenerPair<>(viewBinder, executor));
        ListenerSet listeners = builder.build();
        // The group wraps the module's listeners plus the view-binder pair as one immutable
        // listener set.
        SinkListenerGroup listenerGroup = new SinkListenerGroup(listeners);
        TapSource tapSource = tapSourceProvider.get();
        AdMonitor adMonitor = parent.adMonitorProvider.get();
        SinkMonitor sinkMonitor = sinkMonitorProvider.get();
        // A third clock taken from storage, passed as the session's own clock.
        ClockSource sessionClock = ClockModule.provide(storage);
        NetworkMonitor networkMonitor = parent.shared.networkMonitorProvider.get();
        // The arguments follow StreamSession's constructor order: context objects first, then
        // frame data, listeners, tap source, monitors, clock and network monitor.
        return new StreamSession(streamContext, context, frame, frameConfig, listenerGroup, tapSource, adMonitor,
                sinkMonitor, sessionClock, networkMonitor);
    }

    /**
     * Returns the registry built from the tracker listener set near the end of the constructor;
     * idSource and the factory also receive it.
     */
    @Override
    public final FactoryRegistry handler() {
        return factoryRegistryProvider.get();
    }
}
