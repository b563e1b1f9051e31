/*
 * Builds the object graph that joins one RequestModule and one AdViewModule to the shared
 * providers of parent and parent.core. The constructor creates every provider in dependency order
 * and stores it in a public field, and the override methods later hand out emitters, the registry,
 * the session, the holder and a bundle. Later factories read fields that earlier steps assigned,
 * so a provider has to exist before anything built on it. Listener sets merge parent collections
 * with this component's own entries through ProviderSet builders. Each built set goes to one
 * factory that turns it into an emitter or, for registry listeners, the ListenerRegistry.
 */
package app.di;

import android.content.Context;
import android.view.View;

import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

import org.json.JSONObject;

import adview.AdViewModule;
import bridge.BridgeModule;
import clock.SystemClockProvider;
import executors.ExecutorModule;
import listeners.ListenerModule;
import measurement.MeasurementReporter;
import multibind.SetFactoryBuilder;
import request.RequestModule;
import video.VideoHost;
import viewstate.ViewStateListener;

/**
 * The only final fields are parent, requestModule and viewModule, the three kept constructor
 * arguments. Every provider field is public and non-final, is assigned once in the constructor,
 * and is read again by the override methods each time they are called.
 */
public final class ComponentImpl extends BaseComponent {
    /**
     * Gives the app context, config and listener collections directly, and through parent.core the
     * executors, monitors, settings and time source that many factories below share.
     */
    public final AppComponent parent;
    public final RequestModule requestModule;
    public final AdViewModule viewModule;
    /**
     * Holds the result of AdConfigFactory.create as is, with no CachedProvider check. The
     * constructor casts the same object back to AdConfigFactory to give it to TrackerFactory.
     */
    public ValueProvider<AdConfig> adConfigProvider;
    /**
     * Raw-typed. The tracker's ad-event entry and its open entry are both built from this one
     * stored provider, so they share the same wrapper.
     */
    public ValueProvider trackerProvider;
    public ValueProvider<ListenerEntry<AdEventListener>> trackerAdEventEntry;
    public ValueProvider<RequestInfo> requestInfoProvider;
    public ValueProvider<JSONObject> configJsonProvider;
    public ValueProvider<AdConfigReader> configReaderProvider;
    public ValueProvider<RequestSender> requestSenderProvider;
    public ValueProvider<RequestTimer> requestTimerProvider;
    public ValueProvider<RequestController> requestControllerProvider;
    public ValueProvider<Set<ListenerEntry<AdEventListener>>> controllerAdEventEntries;
    public ValueProvider<ViewBinder> viewBinderProvider;
    public ValueProvider<BinderAdapter> binderAdapterProvider;
    public ValueProvider<ListenerEntry<AdEventListener>> binderAdEventEntry;
    public ValueProvider<Set<ListenerEntry<AdEventListener>>> adEventListenerSet;
    public ValueProvider<AdEventEmitter> adEventEmitterProvider;
    /**
     * One provider shared by the scheduler's view-event, registry, failure, lifecycle, view-state
     * and reward entries and by createBundle, so all of them draw from the same source.
     */
    public ValueProvider<EventScheduler> schedulerProvider;
    public ValueProvider<ListenerEntry<ViewEventListener>> schedulerViewEventEntry;
    public ValueProvider<RequestContext> requestContextProvider;
    public ValueProvider<AdSlot> adSlotProvider;
    public ValueProvider<SlotMetrics> slotMetricsProvider;
    public ValueProvider<View> adViewProvider;
    public ValueProvider<AdRenderer> rendererProvider;
    public ValueProvider<ListenerEntry<ViewEventListener>> rendererViewEventEntry;
    public ValueProvider<AdMonitor> monitorProvider;
    public ValueProvider<MonitorSession> monitorSessionProvider;
    public ValueProvider<ListenerEntry<RegistryListener>> monitorRegistryEntry;
    public ValueProvider<ListenerEntry<RegistryListener>> schedulerRegistryEntry;
    public ValueProvider<ListenerEntry<FailureListener>> schedulerFailureEntry;
    public ValueProvider<Set<ListenerEntry<FailureListener>>> failureListenerSet;
    public ValueProvider<FailureEmitter> failureEmitterProvider;
    public ValueProvider<ListenerEntry<RegistryListener>> failureRegistryEntry;
    public ValueProvider<ListenerEntry<RegistryListener>> rendererRegistryEntry;
    public ValueProvider<Set<ListenerEntry<RegistryListener>>> controllerRegistryEntries;
    public ValueProvider<Set<ListenerEntry<RegistryListener>>> registryListenerSet;
    public ValueProvider<ListenerRegistry> registryProvider;
    public ValueProvider<RegistryDispatcher> dispatcherProvider;
    public ValueProvider<Set<ListenerEntry<ViewEventListener>>> dispatcherViewEventEntries;
    public ValueProvider<ContentHost> contentHostProvider;
    public ValueProvider<View> containerViewProvider;
    public ValueProvider<ContentTracker> contentTrackerProvider;
    public ValueProvider<ListenerEntry<ViewEventListener>> contentViewEventEntry;
    public ValueProvider<Set<ListenerEntry<ViewEventListener>>> viewEventListenerSet;
    public ValueProvider<ViewEventEmitter> viewEventEmitterProvider;
    public ValueProvider<ListenerEntry<AdLifecycleListener>> monitorLifecycleEntry;
    public ValueProvider<ListenerEntry<AdLifecycleListener>> schedulerLifecycleEntry;
    public ValueProvider<ListenerEntry<AdLifecycleListener>> rendererLifecycleEntry;
    public ValueProvider<Set<ListenerEntry<AdLifecycleListener>>> lifecycleListenerSet;
    public ValueProvider<AdLifecycleEmitter> lifecycleEmitterProvider;
    public ValueProvider<ReportSource> reportSourceProvider;
    public ValueProvider<ListenerEntry<ReportListener>> reportSourceEntry;
    public ValueProvider<Set<ListenerEntry<ReportListener>>> reportListenerSet;
    public ValueProvider<ReportEmitter> reportEmitterProvider;
    public ValueProvider<ListenerEntry<OpenListener>> trackerOpenEntry;
    public ValueProvider<ListenerEntry<OpenListener>> rendererOpenEntry;
    public ValueProvider<ViewWatcher> viewWatcherProvider;
    public ValueProvider<ListenerEntry<OpenListener>> viewWatcherOpenEntry;
    public ValueProvider<ListenerEntry<OpenListener>> viewModuleOpenEntry;
    public ValueProvider<Set<ListenerEntry<OpenListener>>> openListenerSet;
    public ValueProvider<OpenEmitter> openEmitterProvider;
    public ValueProvider<ViewEventRelay> viewEventRelayProvider;
    public ValueProvider<ListenerEntry<ViewStateListener>> relayViewStateEntry;
    public ValueProvider<ListenerEntry<ViewStateListener>> schedulerViewStateEntry;
    public ValueProvider<Set<ListenerEntry<ViewStateListener>>> controllerViewStateEntries;
    public ValueProvider<ListenerEntry<ViewStateListener>> viewWatcherViewStateEntry;
    public ValueProvider<Set<ListenerEntry<ViewStateListener>>> viewStateListenerSet;
    public ValueProvider<ViewStateEmitter> viewStateEmitterProvider;
    public ValueProvider<Set<ListenerEntry<VideoHost.Callback>>> videoListenerSet;
    public ValueProvider<VideoEmitter> videoEmitterProvider;
    public ValueProvider<ListenerEntry<SwipeListener>> monitorSwipeEntry;
    public ValueProvider<Set<ListenerEntry<SwipeListener>>> dispatcherSwipeEntries;
    public ValueProvider<Set<ListenerEntry<SwipeListener>>> swipeListenerSet;
    public ValueProvider<SwipeEmitter> swipeEmitterProvider;
    public ValueProvider<ListenerEntry<RewardListener>> schedulerRewardEntry;
    public ValueProvider<ListenerEntry<RewardListener>> rendererRewardEntry;
    public ValueProvider<Set<ListenerEntry<RewardListener>>> dispatcherRewardEntries;
    public ValueProvider<Set<ListenerEntry<RewardListener>>> rewardListenerSet;
    public ValueProvider<RewardEmitter> rewardEmitterProvider;
    public ValueProvider<ListenerEntry<DismissListener>> monitorDismissEntry;
    public ValueProvider<Set<ListenerEntry<DismissListener>>> dismissListenerSet;
    public ValueProvider<DismissEmitter> dismissEmitterProvider;
    public ValueProvider<AdEventBridge> adEventBridgeProvider;
    public ValueProvider<Set<ListenerEntry<PauseListener>>> bridgePauseEntries;
    public ValueProvider<Set<ListenerEntry<PauseListener>>> pauseListenerSet;
    public ValueProvider<PauseEmitter> pauseEmitterProvider;
    public ValueProvider<AdSession> sessionProvider;
    public ValueProvider<Set<ListenerEntry<PublisherListener>>> controllerPublisherEntries;
    public ValueProvider<Set<ListenerEntry<PublisherListener>>> publisherListenerSet;
    public ValueProvider<PublisherEmitter> publisherEmitterProvider;
    public ValueProvider<MeasurementSession> measurementSessionProvider;
    public ValueProvider<MeasurementReporter> measurementReporterProvider;
    public ValueProvider<ListenerEntry<ResumeListener>> viewResumeEntry;
    public ValueProvider<Set<ListenerEntry<ResumeListener>>> resumeListenerSet;
    public ValueProvider<ResumeEmitter> resumeEmitterProvider;
    /**
     * Assigned last in the constructor, because its factory needs providers from nearly every
     * branch built before it.
     */
    public ValueProvider<AdHolder> holderProvider;

    // Wires the providers; each one is wrapped in a CachedProvider unless it already is one.
    public ComponentImpl(AppComponent parent, RequestModule requestModule, AdViewModule viewModule, androidx.compose.ui.platform.a2_2 platformModule) {
        super();
        this.parent = parent;
        // Local modules. listenerModule builds the tracker's ad-event and open entries and the
        // relay's view-state entry, and bridgeModule builds the binder's ad-event entry.
        ListenerModule listenerModule = new ListenerModule();
        BridgeModule bridgeModule = new BridgeModule();
        this.requestModule = requestModule;
        this.viewModule = viewModule;
        androidx.emoji2.text.m_2 textModule = new androidx.emoji2.text.m_2();
        // Used only as the first argument to MeasurementSessionFactory near the end of the
        // constructor.
        ExecutorModule executorModule = new ExecutorModule();
        // The nested assignment stores the config provider in the field before the cast. The cast
        // needs create to return an AdConfigFactory; any other type throws ClassCastException and
        // construction stops.
        AdConfigFactory configFactory = (AdConfigFactory) (adConfigProvider = AdConfigFactory.create(requestModule));
        ValueProvider tracker = TrackerFactory.create(parent.appContextProvider, configFactory, parent.core.trackerConfigProvider);
        Object uninitialized = CachedProvider.UNINITIALIZED;
        // From here on the local tracker refers to the wrapper, so the entry built next and
        // trackerProvider share that wrapper rather than the raw factory.
        if (!(tracker instanceof CachedProvider)) {
            tracker = new CachedProvider<>(tracker);
        }
        this.trackerProvider = tracker;
        ValueProvider trackerEntry = new AdEventEntryFactory(listenerModule, tracker);
        trackerAdEventEntry = !(trackerEntry instanceof CachedProvider) ? new CachedProvider<>(trackerEntry) : trackerEntry;
        ValueProvider requestInfo = RequestInfoFactory.create(parent.core.requestInfoSourceProvider);
        this.requestInfoProvider = !(requestInfo instanceof CachedProvider) ? new CachedProvider<>(requestInfo) : requestInfo;
        // Parsed JSON comes from the raw config provider. The wrapped result feeds the config
        // reader, the controller entries, the controller registry, view-state and publisher
        // entries.
        ValueProvider configJson = ProviderFactory.forJsonObject(adConfigProvider);
        if (!(configJson instanceof CachedProvider)) {
            configJson = new CachedProvider<>(configJson);
        }
        this.configJsonProvider = configJson;
        // The reader combines the raw config, core settings and the wrapped parsed JSON, so
        // configJson has to be wrapped before this call.
        ValueProvider configReader = ConfigReaderFactory.create(adConfigProvider, parent.core.settingsProvider, configJson, androidx.emoji2.text.m_2.B);
        if (!(configReader instanceof CachedProvider)) {
            configReader = new CachedProvider<>(configReader);
        }
        configReaderProvider = configReader;
        ValueProvider sender = RequestSenderFactory.create(parent.contextProvider, configReader);
        this.requestSenderProvider = !(sender instanceof CachedProvider) ? new CachedProvider<>(sender) : sender;
        // Reads the field configReaderProvider, so the assignment just above must come before this
        // line. Request info and the system clock singleton are the other inputs.
        ValueProvider timer = RequestTimerFactory.create(configReaderProvider, this.requestInfoProvider, SystemClockProvider.INSTANCE);
        if (!(timer instanceof CachedProvider)) {
            timer = new CachedProvider<>(timer);
        }
        requestTimerProvider = timer;
        ValueProvider<RequestInfo> infoSource = this.requestInfoProvider;
        ValueProvider<RequestSender> senderSource = this.requestSenderProvider;
        CoreComponent core = parent.core;
        // Combines request info, the sender, the core executor, the wrapped timer and the core
        // timeout. The stored controller is reused for ad-event, registry, view-state and
        // publisher entries, each paired with the UI executor and the parsed config JSON, and is
        // also given to the holder.
        ValueProvider controller = RequestControllerFactory.create(infoSource, senderSource, core.executorProvider, timer, core.timeoutProvider);
        if (!(controller instanceof CachedProvider)) {
            controller = new CachedProvider<>(controller);
        }
        this.requestControllerProvider = controller;
        // A static field, so every component gets the same object. Some calls below cast it to a
        // raw ValueProvider and others pass it directly.
        UiExecutorProvider uiExecutor = ExecutorModule.UI_EXECUTOR;
        ValueProvider<JSONObject> jsonSource = this.configJsonProvider;
        ValueProvider controllerEntries = new ControllerEntriesFactory(controller, (ValueProvider) uiExecutor, jsonSource);
        controllerAdEventEntries = !(controllerEntries instanceof CachedProvider) ? new CachedProvider<>(controllerEntries) : controllerEntries;
        // The assignments run innermost first. viewBinderProvider is set, BinderAdapterFactory
        // turns it into binderAdapterProvider, and BinderEntryFactory with bridgeModule turns that
        // into binderAdEventEntry. None of the three goes through the CachedProvider check.
        this.binderAdEventEntry = BinderEntryFactory.create(bridgeModule, binderAdapterProvider = BinderAdapterFactory.create(this.viewBinderProvider = ViewBinderFactory.create(viewModule)));
        // The two arguments match the calls that follow: 2 single entries (tracker and binder) and
        // 3 collections (parent's global and SDK sets plus the controller entries). Keep them in
        // step when a contributor is added or removed.
        SetFactoryBuilder adEventSetBuilder = ProviderSet.builder(2, 3);
        adEventSetBuilder.addCollectionProvider(parent.globalAdEventListeners);
        adEventSetBuilder.addCollectionProvider(parent.sdkAdEventListeners);
        adEventSetBuilder.addProvider(trackerAdEventEntry);
        adEventSetBuilder.addCollectionProvider(controllerAdEventEntries);
        adEventSetBuilder.addProvider(this.binderAdEventEntry);
        // The inline assignment stores the built set in adEventListenerSet, and that same set
        // object is handed to the emitter factory.
        ValueProvider adEventEmitter = AdEventEmitterFactory.create(adEventListenerSet = adEventSetBuilder.build());
        adEventEmitterProvider = !(adEventEmitter instanceof CachedProvider) ? new CachedProvider<>(adEventEmitter) : adEventEmitter;
        // SchedulerFactory.INSTANCE is static, and each component wraps it in its own
        // CachedProvider when it is not already one.
        ValueProvider scheduler = SchedulerFactory.INSTANCE;
        if (!(scheduler instanceof CachedProvider)) {
            scheduler = new CachedProvider<>(scheduler);
        }
        this.schedulerProvider = scheduler;
        // Scheduler entries run on the core executor, while the renderer, monitor, controller and
        // content entries use the UI executor.
        ValueProvider schedulerViewEvent = ViewEventEntryFactory.create(scheduler, parent.core.executorProvider);
        this.schedulerViewEventEntry = !(schedulerViewEvent instanceof CachedProvider) ? new CachedProvider<>(schedulerViewEvent) : schedulerViewEvent;
        // The request context and the ad slot come straight from the request module and are stored
        // unwrapped. The cast hands the same AdSlotFactory to SlotMetricsFactory.
        requestContextProvider = RequestContextFactory.create(requestModule);
        AdSlotFactory slotFactory = (AdSlotFactory) (this.adSlotProvider = AdSlotFactory.create(requestModule));
        CoreComponent metricsCore = parent.core;
        ValueProvider<AppStateMonitor> appStateMonitor = metricsCore.appStateMonitorProvider;
        ValueProvider<ConnectivityMonitor> connectivityMonitor = metricsCore.connectivityMonitorProvider;
        ValueProvider<AdConfig> configSource = adConfigProvider;
        // Slot metrics combine the core app-state and connectivity monitors with the config and
        // the slot. The renderer receives the wrapped result, so this step must come before it.
        ValueProvider slotMetrics = new SlotMetricsFactory(appStateMonitor, connectivityMonitor, configSource, slotFactory);
        slotMetricsProvider = !(slotMetrics instanceof CachedProvider) ? new CachedProvider<>(slotMetrics) : slotMetrics;
        // createViewProvider must return a RequestContextFactory for the cast to work. The same
        // object is both the stored adViewProvider and the view argument to RendererFactory.
        RequestContextFactory viewFactory = (RequestContextFactory) (adViewProvider = RequestContextFactory.createViewProvider(viewModule));
        ValueProvider<Context> rendererContext = parent.contextProvider;
        CoreComponent rendererCore = parent.core;
        // RendererFactory takes eleven providers, and every one must already be assigned; a field
        // that is still null here reaches the factory as null. The wrapped renderer then feeds
        // view-event, registry, lifecycle, open and reward entries, each paired with the UI
        // executor.
        ValueProvider renderer = RendererFactory.create(rendererContext, (ValueProvider) uiExecutor, rendererCore.scheduledExecutorProvider, requestContextProvider, adConfigProvider, parent.rendererConfigProvider, slotMetricsProvider, viewFactory, rendererCore.uiConfigProvider, parent.rendererCacheProvider, rendererCore.webViewPoolProvider);
        if (!(renderer instanceof CachedProvider)) {
            renderer = new CachedProvider<>(renderer);
        }
        rendererProvider = renderer;
        // Stored as returned, with no CachedProvider check. The renderer's registry, lifecycle,
        // open and reward entries are stored the same way.
        rendererViewEventEntry = RendererEntryFactory.createViewEventEntry(renderer, uiExecutor);
        ValueProvider<Context> monitorContext = parent.contextProvider;
        CoreComponent monitorCore = parent.core;
        ValueProvider monitor = MonitorFactory.create(monitorContext, monitorCore.activityTrackerProvider, monitorCore.lifecycleProvider, requestContextProvider, adConfigProvider, monitorCore.appStateMonitorProvider);
        this.monitorProvider = !(monitor instanceof CachedProvider) ? new CachedProvider<>(monitor) : monitor;
        ValueProvider<Context> sessionContext = parent.contextProvider;
        CoreComponent sessionCore = parent.core;
        // The session adds the core time provider and parent's clock to the monitor's inputs. The
        // registry, lifecycle, swipe and dismiss entries below each pair monitorProvider with this
        // session and the UI executor.
        ValueProvider monitorSession = MonitorSessionFactory.create(sessionContext, sessionCore.activityTrackerProvider, requestContextProvider, adConfigProvider, sessionCore.appStateMonitorProvider, sessionCore.timeProvider, parent.clockProvider);
        if (!(monitorSession instanceof CachedProvider)) {
            monitorSession = new CachedProvider<>(monitorSession);
        }
        monitorSessionProvider = monitorSession;
        ValueProvider monitorRegistry = MonitorEntryFactory.createRegistryEntry(this.monitorProvider, uiExecutor, monitorSession);
        monitorRegistryEntry = !(monitorRegistry instanceof CachedProvider) ? new CachedProvider<>(monitorRegistry) : monitorRegistry;
        ValueProvider schedulerRegistry = RegistryEntryFactory.create(this.schedulerProvider, parent.core.executorProvider);
        schedulerRegistryEntry = !(schedulerRegistry instanceof CachedProvider) ? new CachedProvider<>(schedulerRegistry) : schedulerRegistry;
        ValueProvider schedulerFailure = FailureEntryFactory.create(this.schedulerProvider, parent.core.executorProvider);
        schedulerFailureEntry = !(schedulerFailure instanceof CachedProvider) ? new CachedProvider<>(schedulerFailure) : schedulerFailure;
        // Arguments 1 and 1 match one single entry (the scheduler's failure entry) and one
        // collection (parent's global failure listeners).
        SetFactoryBuilder failureSetBuilder = ProviderSet.builder(1, 1);
        failureSetBuilder.addCollectionProvider(parent.globalFailureListeners);
        failureSetBuilder.addProvider(schedulerFailureEntry);
        // The emitter also takes the config. Once wrapped, it is turned into a registry listener
        // below, so failures are built before the registry set.
        ValueProvider failureEmitter = FailureEmitterFactory.create(failureListenerSet = failureSetBuilder.build(), adConfigProvider);
        if (!(failureEmitter instanceof CachedProvider)) {
            failureEmitter = new CachedProvider<>(failureEmitter);
        }
        failureEmitterProvider = failureEmitter;
        failureRegistryEntry = FailureEmitterFactory.createRegistryEntry(failureEmitter, uiExecutor);
        rendererRegistryEntry = RendererRegistryEntryFactory.create(rendererProvider, uiExecutor);
        ValueProvider controllerRegistry = ControllerRegistryFactory.create(this.requestControllerProvider, uiExecutor, this.configJsonProvider);
        controllerRegistryEntries = !(controllerRegistry instanceof CachedProvider) ? new CachedProvider<>(controllerRegistry) : controllerRegistry;
        // Counts 6 and 3: parent's global and SDK entries plus the monitor, scheduler, failure and
        // renderer entries, then parent's global and SDK collections plus the controller entries,
        // nine contributors in all.
        SetFactoryBuilder registrySetBuilder = ProviderSet.builder(6, 3);
        registrySetBuilder.addProvider(parent.globalRegistryEntry);
        registrySetBuilder.addProvider(parent.sdkRegistryEntry);
        registrySetBuilder.addCollectionProvider(parent.globalRegistryListeners);
        registrySetBuilder.addCollectionProvider(parent.sdkRegistryListeners);
        registrySetBuilder.addProvider(monitorRegistryEntry);
        registrySetBuilder.addProvider(schedulerRegistryEntry);
        registrySetBuilder.addProvider(failureRegistryEntry);
        registrySetBuilder.addProvider(rendererRegistryEntry);
        registrySetBuilder.addCollectionProvider(controllerRegistryEntries);
        ValueProvider registry = ListenerRegistryFactory.create(registryListenerSet = registrySetBuilder.build());
        if (!(registry instanceof CachedProvider)) {
            registry = new CachedProvider<>(registry);
        }
        registryProvider = registry;
        ValueProvider<AdConfig> dispatcherConfig = adConfigProvider;
        ValueProvider<ScheduledExecutorService> scheduledExecutor = parent.core.scheduledExecutorProvider;
        // The dispatcher wraps the registry with the config, the core scheduled executor and the
        // UI executor, so the registry must be built and wrapped first.
        ValueProvider dispatcher = new DispatcherFactory(registry, dispatcherConfig, scheduledExecutor, (ValueProvider) uiExecutor);
        if (!(dispatcher instanceof CachedProvider)) {
            dispatcher = new CachedProvider<>(dispatcher);
        }
        dispatcherProvider = dispatcher;
        // The dispatcher reaches the view-event, swipe and reward sets through viewModule-based
        // factories. createBundle asks viewModule for dispatcher entries again each time it is
        // called.
        dispatcherViewEventEntries = DispatcherEntryFactory.create(viewModule, dispatcher);
        contentHostProvider = ContentHostFactory.create(viewModule, parent.contextProvider, parent.viewConfigProvider);
        // The cast needs ContainerViewFactory.create to return a ContainerViewFactory. That object
        // is both containerViewProvider and the container argument of the content tracker.
        ContainerViewFactory containerFactory = (ContainerViewFactory) (containerViewProvider = ContainerViewFactory.create(viewModule));
        ValueProvider<ContentHost> contentHost = contentHostProvider;
        ValueProvider<Context> contentContext = parent.contextProvider;
        ValueProvider<ViewRegistry> viewRegistry = parent.core.viewRegistryProvider;
        // The same policy object is passed to ViewWatcherFactory below.
        VisibilityPolicy visibilityPolicy = com.google.android.play.core.assetpacks.f2_2.A;
        ValueProvider contentTracker = ContentTrackerFactory.create(contentHost, contentContext, viewRegistry, containerFactory, visibilityPolicy);
        if (!(contentTracker instanceof CachedProvider)) {
            contentTracker = new CachedProvider<>(contentTracker);
        }
        contentTrackerProvider = contentTracker;
        // Pairs the tracker with the UI executor for the view-event set. createBundle builds its
        // own entry for the same tracker with TaskExecutors.DEFAULT.
        contentViewEventEntry = ContentEntryFactory.create(viewModule, contentTracker, uiExecutor);
        // Counts 5 and 3: parent's global and SDK entries plus the scheduler, renderer and content
        // entries, then parent's global and SDK collections plus the dispatcher entries.
        SetFactoryBuilder viewEventSetBuilder = ProviderSet.builder(5, 3);
        viewEventSetBuilder.addProvider(parent.globalViewEventEntry);
        viewEventSetBuilder.addCollectionProvider(parent.globalViewEventListeners);
        viewEventSetBuilder.addCollectionProvider(parent.sdkViewEventListeners);
        viewEventSetBuilder.addProvider(parent.sdkViewEventEntry);
        viewEventSetBuilder.addProvider(this.schedulerViewEventEntry);
        viewEventSetBuilder.addProvider(rendererViewEventEntry);
        viewEventSetBuilder.addCollectionProvider(dispatcherViewEventEntries);
        viewEventSetBuilder.addProvider(contentViewEventEntry);
        ValueProvider viewEventEmitter = ViewEventEmitterFactory.create(viewEventListenerSet = viewEventSetBuilder.build());
        viewEventEmitterProvider = !(viewEventEmitter instanceof CachedProvider) ? new CachedProvider<>(viewEventEmitter) : viewEventEmitter;
        ValueProvider monitorLifecycle = LifecycleEntryFactory.create(this.monitorProvider, uiExecutor, monitorSessionProvider);
        monitorLifecycleEntry = !(monitorLifecycle instanceof CachedProvider) ? new CachedProvider<>(monitorLifecycle) : monitorLifecycle;
        ValueProvider schedulerLifecycle = RequestSenderFactory.createLifecycleEntry(this.schedulerProvider, parent.core.executorProvider);
        schedulerLifecycleEntry = !(schedulerLifecycle instanceof CachedProvider) ? new CachedProvider<>(schedulerLifecycle) : schedulerLifecycle;
        rendererLifecycleEntry = RendererLifecycleFactory.create(rendererProvider, uiExecutor);
        // Counts 5 and 2: parent's global and SDK entries plus the monitor, scheduler and renderer
        // entries, then parent's global and SDK collections.
        SetFactoryBuilder lifecycleSetBuilder = ProviderSet.builder(5, 2);
        lifecycleSetBuilder.addProvider(parent.globalLifecycleEntry);
        lifecycleSetBuilder.addProvider(parent.sdkLifecycleEntry);
        lifecycleSetBuilder.addCollectionProvider(parent.globalLifecycleListeners);
        lifecycleSetBuilder.addCollectionProvider(parent.sdkLifecycleListeners);
        lifecycleSetBuilder.addProvider(monitorLifecycleEntry);
        lifecycleSetBuilder.addProvider(schedulerLifecycleEntry);
        lifecycleSetBuilder.addProvider(rendererLifecycleEntry);
        ValueProvider lifecycleEmitter = LifecycleEmitterFactory.create(lifecycleListenerSet = lifecycleSetBuilder.build());
        lifecycleEmitterProvider = !(lifecycleEmitter instanceof CachedProvider) ? new CachedProvider<>(lifecycleEmitter) : lifecycleEmitter;
        // The report source reads the config and the core connectivity monitor. Its entry runs on
        // the UI executor and joins parent's global report listeners in a set of one entry and one
        // collection.
        ValueProvider reportSource = RendererEntryFactory.createReportSource(adConfigProvider, parent.core.connectivityMonitorProvider);
        if (!(reportSource instanceof CachedProvider)) {
            reportSource = new CachedProvider<>(reportSource);
        }
        reportSourceProvider = reportSource;
        reportSourceEntry = OpenEntryFactory.createReportEntry(reportSource, uiExecutor);
        SetFactoryBuilder reportSetBuilder = ProviderSet.builder(1, 1);
        reportSetBuilder.addCollectionProvider(parent.globalReportListeners);
        reportSetBuilder.addProvider(reportSourceEntry);
        ValueProvider reportEmitter = ReportEmitterFactory.create(reportListenerSet = reportSetBuilder.build());
        reportEmitterProvider = !(reportEmitter instanceof CachedProvider) ? new CachedProvider<>(reportEmitter) : reportEmitter;
        ValueProvider trackerSource = this.trackerProvider;
        // Built directly with listenerModule and the stored tracker provider, in the same way as
        // the tracker's ad-event entry earlier.
        ValueProvider trackerOpen = new OpenEntryFactory(listenerModule, trackerSource);
        trackerOpenEntry = !(trackerOpen instanceof CachedProvider) ? new CachedProvider<>(trackerOpen) : trackerOpen;
        rendererOpenEntry = FailureEmitterFactory.createOpenEntry(rendererProvider, uiExecutor);
        // Uses viewBinderProvider, set inside the nested assignment above, and the same visibility
        // policy as the content tracker.
        ValueProvider viewWatcher = ViewWatcherFactory.create(parent.contextProvider, this.viewBinderProvider, adConfigProvider, parent.core.settingsProvider, visibilityPolicy);
        if (!(viewWatcher instanceof CachedProvider)) {
            viewWatcher = new CachedProvider<>(viewWatcher);
        }
        viewWatcherProvider = viewWatcher;
        viewWatcherOpenEntry = WatcherEntryFactory.create(viewModule, viewWatcher);
        viewModuleOpenEntry = ViewOpenEntryFactory.create(viewModule, parent.appContextProvider, parent.core.settingsProvider, adConfigProvider, parent.viewConfigProvider);
        // Counts 8 and 3. The singles are parent's global, SDK, mediation and debug entries plus
        // the tracker, renderer, view-watcher and view-module entries; the collections are
        // parent's global, SDK and mediation sets.
        SetFactoryBuilder openSetBuilder = ProviderSet.builder(8, 3);
        openSetBuilder.addProvider(parent.globalOpenEntry);
        openSetBuilder.addProvider(parent.sdkOpenEntry);
        openSetBuilder.addProvider(parent.mediationOpenEntry);
        openSetBuilder.addCollectionProvider(parent.globalOpenListeners);
        openSetBuilder.addCollectionProvider(parent.sdkOpenListeners);
        openSetBuilder.addCollectionProvider(parent.mediationOpenListeners);
        openSetBuilder.addProvider(parent.debugOpenEntry);
        openSetBuilder.addProvider(trackerOpenEntry);
        openSetBuilder.addProvider(rendererOpenEntry);
        openSetBuilder.addProvider(viewWatcherOpenEntry);
        openSetBuilder.addProvider(viewModuleOpenEntry);
        ValueProvider openEmitter = OpenEmitterFactory.create(openListenerSet = openSetBuilder.build());
        openEmitterProvider = !(openEmitter instanceof CachedProvider) ? new CachedProvider<>(openEmitter) : openEmitter;
        // Built from viewEventEmitterProvider, so the view-event emitter must be wrapped first.
        // The relay feeds the view-state set here and is also put into each bundle.
        ValueProvider relay = LifecycleEmitterFactory.createRelay(viewEventEmitterProvider);
        if (!(relay instanceof CachedProvider)) {
            relay = new CachedProvider<>(relay);
        }
        viewEventRelayProvider = relay;
        relayViewStateEntry = RelayEntryFactory.create(listenerModule, relay);
        ValueProvider<EventScheduler> schedulerSource = this.schedulerProvider;
        ValueProvider<Executor> executor = parent.core.executorProvider;
        ValueProvider schedulerViewState = new ViewStateEntryFactory(schedulerSource, executor);
        schedulerViewStateEntry = !(schedulerViewState instanceof CachedProvider) ? new CachedProvider<>(schedulerViewState) : schedulerViewState;
        ValueProvider<RequestController> controllerSource = this.requestControllerProvider;
        ValueProvider<JSONObject> stateJson = this.configJsonProvider;
        // Built directly with the controller, the UI executor and the parsed config JSON.
        ValueProvider controllerViewState = new MonitorEntryFactory(controllerSource, uiExecutor, stateJson, 0);
        controllerViewStateEntries = !(controllerViewState instanceof CachedProvider) ? new CachedProvider<>(controllerViewState) : controllerViewState;
        viewWatcherViewStateEntry = ViewStateEntryFactory.createWatcherEntry(viewModule, viewWatcherProvider);
        // Counts 3 and 2: the relay, scheduler and view-watcher entries, then parent's global
        // view-state collection plus the controller entries.
        SetFactoryBuilder viewStateSetBuilder = ProviderSet.builder(3, 2);
        viewStateSetBuilder.addCollectionProvider(parent.globalViewStateListeners);
        viewStateSetBuilder.addProvider(relayViewStateEntry);
        viewStateSetBuilder.addProvider(schedulerViewStateEntry);
        viewStateSetBuilder.addCollectionProvider(controllerViewStateEntries);
        viewStateSetBuilder.addProvider(viewWatcherViewStateEntry);
        // The wrapped view-state emitter is read again by the session, the holder and both
        // event-set methods.
        ValueProvider viewStateEmitter = ProviderFactory.forViewStateEmitter(viewStateListenerSet = viewStateSetBuilder.build());
        this.viewStateEmitterProvider = !(viewStateEmitter instanceof CachedProvider) ? new CachedProvider<>(viewStateEmitter) : viewStateEmitter;
        // Only parent's global video listeners go in, so this component adds no video entry of its
        // own.
        SetFactoryBuilder videoSetBuilder = ProviderSet.builder(0, 1);
        videoSetBuilder.addCollectionProvider(parent.globalVideoListeners);
        ProviderSet videoListeners = (ProviderSet) (videoListenerSet = videoSetBuilder.build());
        ValueProvider videoEmitter = new VideoEmitterFactory(videoListeners);
        videoEmitterProvider = !(videoEmitter instanceof CachedProvider) ? new CachedProvider<>(videoEmitter) : videoEmitter;
        ValueProvider monitorSwipe = SwipeEntryFactory.create(this.monitorProvider, uiExecutor, monitorSessionProvider);
        monitorSwipeEntry = !(monitorSwipe instanceof CachedProvider) ? new CachedProvider<>(monitorSwipe) : monitorSwipe;
        ValueProvider<RegistryDispatcher> swipeDispatcher = dispatcherProvider;
        // Built directly and stored unwrapped. It pairs viewModule with the dispatcher, like the
        // dispatcher's view-event and reward entries.
        dispatcherSwipeEntries = new DispatcherSwipeFactory(viewModule, swipeDispatcher);
        SetFactoryBuilder swipeSetBuilder = ProviderSet.builder(1, 1);
        swipeSetBuilder.addProvider(monitorSwipeEntry);
        swipeSetBuilder.addCollectionProvider(dispatcherSwipeEntries);
        ValueProvider swipeEmitter = ProviderFactory.forSwipeEmitter(swipeListenerSet = swipeSetBuilder.build());
        swipeEmitterProvider = !(swipeEmitter instanceof CachedProvider) ? new CachedProvider<>(swipeEmitter) : swipeEmitter;
        ValueProvider schedulerReward = RewardEntryFactory.create(this.schedulerProvider, parent.core.executorProvider);
        schedulerRewardEntry = !(schedulerReward instanceof CachedProvider) ? new CachedProvider<>(schedulerReward) : schedulerReward;
        rendererRewardEntry = AdEventEntryFactory.createRewardEntry(rendererProvider, uiExecutor);
        dispatcherRewardEntries = BinderEntryFactory.createRewardEntries(viewModule, dispatcherProvider);
        SetFactoryBuilder rewardSetBuilder = ProviderSet.builder(2, 2);
        rewardSetBuilder.addCollectionProvider(parent.globalRewardListeners);
        rewardSetBuilder.addProvider(schedulerRewardEntry);
        rewardSetBuilder.addProvider(rendererRewardEntry);
        rewardSetBuilder.addCollectionProvider(dispatcherRewardEntries);
        // Stored unwrapped. The dismiss emitter below takes this provider, so the reward set must
        // be built first.
        rewardEmitterProvider = BinderAdapterFactory.createRewardEmitter(rewardListenerSet = rewardSetBuilder.build());
        ValueProvider<AdMonitor> dismissMonitor = this.monitorProvider;
        ValueProvider<MonitorSession> dismissSession = monitorSessionProvider;
        ValueProvider monitorDismiss = new DismissEntryFactory(dismissMonitor, uiExecutor, dismissSession);
        monitorDismissEntry = !(monitorDismiss instanceof CachedProvider) ? new CachedProvider<>(monitorDismiss) : monitorDismiss;
        // Counts 1 and 0: the monitor's dismiss entry is the only contributor, and no parent
        // collection is added.
        SetFactoryBuilder dismissSetBuilder = ProviderSet.builder(1, 0);
        dismissSetBuilder.addProvider(monitorDismissEntry);
        ProviderSet dismissListeners = (ProviderSet) (dismissListenerSet = dismissSetBuilder.build());
        ValueProvider<RewardEmitter> rewardSource = rewardEmitterProvider;
        // Combines the reward emitter, the dismiss set and the UI executor.
        ValueProvider dismissEmitter = new DismissEmitterFactory(rewardSource, dismissListeners, (ValueProvider) uiExecutor);
        dismissEmitterProvider = !(dismissEmitter instanceof CachedProvider) ? new CachedProvider<>(dismissEmitter) : dismissEmitter;
        // Starts a chain: the ad-event emitter feeds the bridge, the bridge's pause entries form
        // the only collection of the pause set, and the pause emitter goes with the view-state
        // emitter into the session.
        ValueProvider bridge = AdEventBridgeFactory.create(adEventEmitterProvider);
        if (!(bridge instanceof CachedProvider)) {
            bridge = new CachedProvider<>(bridge);
        }
        adEventBridgeProvider = bridge;
        bridgePauseEntries = PauseEntriesFactory.create(bridge);
        SetFactoryBuilder pauseSetBuilder = ProviderSet.builder(0, 1);
        pauseSetBuilder.addCollectionProvider(bridgePauseEntries);
        ValueProvider pauseEmitter = OpenEmitterFactory.createPauseEmitter(pauseListenerSet = pauseSetBuilder.build());
        if (!(pauseEmitter instanceof CachedProvider)) {
            pauseEmitter = new CachedProvider<>(pauseEmitter);
        }
        pauseEmitterProvider = pauseEmitter;
        ValueProvider session = SessionFactory.create(this.viewStateEmitterProvider, pauseEmitter);
        sessionProvider = !(session instanceof CachedProvider) ? new CachedProvider<>(session) : session;
        ValueProvider controllerPublisher = SwipeEntryFactory.createPublisherEntries(this.requestControllerProvider, uiExecutor, this.configJsonProvider);
        controllerPublisherEntries = !(controllerPublisher instanceof CachedProvider) ? new CachedProvider<>(controllerPublisher) : controllerPublisher;
        // Counts 0 and 2: parent's global publisher listeners and the controller's publisher
        // entries. The emitter also takes the app context and the config.
        SetFactoryBuilder publisherSetBuilder = ProviderSet.builder(0, 2);
        publisherSetBuilder.addCollectionProvider(parent.globalPublisherListeners);
        publisherSetBuilder.addCollectionProvider(controllerPublisherEntries);
        ProviderSet publisherListeners = (ProviderSet) (publisherListenerSet = publisherSetBuilder.build());
        ValueProvider publisherEmitter = LifecycleEntryFactory.createPublisherEmitter(parent.appContextProvider, publisherListeners, adConfigProvider);
        publisherEmitterProvider = !(publisherEmitter instanceof CachedProvider) ? new CachedProvider<>(publisherEmitter) : publisherEmitter;
        ValueProvider<Context> measurementContext = parent.appContextProvider;
        CoreComponent measurementCore = parent.core;
        // Combines executorModule, the app context, core settings, the config and the core
        // measurement config. The reporter below reads the wrapped session, so this order is
        // needed.
        ValueProvider measurementSession = MeasurementSessionFactory.create(executorModule, measurementContext, measurementCore.settingsProvider, adConfigProvider, measurementCore.measurementConfigProvider);
        if (!(measurementSession instanceof CachedProvider)) {
            measurementSession = new CachedProvider<>(measurementSession);
        }
        measurementSessionProvider = measurementSession;
        ValueProvider measurementReporter = MeasurementReporterFactory.create(textModule, parent.appContextProvider, measurementSession);
        measurementReporterProvider = !(measurementReporter instanceof CachedProvider) ? new CachedProvider<>(measurementReporter) : measurementReporter;
        // Stored unwrapped. The resume set holds this entry plus parent's global resume listeners,
        // and the wrapped resume emitter goes straight into the holder.
        viewResumeEntry = ResumeEntryFactory.create(viewModule, parent.core.executorProvider);
        SetFactoryBuilder resumeSetBuilder = ProviderSet.builder(1, 1);
        resumeSetBuilder.addCollectionProvider(parent.globalResumeListeners);
        resumeSetBuilder.addProvider(viewResumeEntry);
        ValueProvider resumeEmitter = ReportEmitterFactory.createResumeEmitter(resumeListenerSet = resumeSetBuilder.build());
        if (!(resumeEmitter instanceof CachedProvider)) {
            resumeEmitter = new CachedProvider<>(resumeEmitter);
        }
        resumeEmitterProvider = resumeEmitter;
        ValueProvider<AdLifecycleEmitter> lifecycleSource = lifecycleEmitterProvider;
        ValueProvider<ViewEventEmitter> viewEventSource = viewEventEmitterProvider;
        ValueProvider<InteractionEmitter> interactionSource = parent.interactionEmitterProvider;
        ValueProvider<ViewStateEmitter> viewStateSource = this.viewStateEmitterProvider;
        ValueProvider<ImpressionEmitter> impressionSource = parent.impressionEmitterProvider;
        CoreComponent holderCore = parent.core;
        // Takes 17 providers: emitters from this component and from parent, the controller,
        // measurement and publisher providers, and core executor, UI config, monitor, lifecycle
        // and time providers.
        ValueProvider holder = HolderFactory.create(lifecycleSource, viewEventSource, interactionSource, viewStateSource, impressionSource, holderCore.executorProvider, publisherEmitterProvider, this.requestControllerProvider, measurementReporterProvider, adEventEmitterProvider, measurementSessionProvider, holderCore.uiConfigProvider, resumeEmitter, holderCore.appStateMonitorProvider, holderCore.connectivityMonitorProvider, holderCore.lifecycleProvider, holderCore.timeProvider);
        holderProvider = !(holder instanceof CachedProvider) ? new CachedProvider<>(holder) : holder;
    }

    @Override
    public final AdLifecycleEmitter provideAd() {
        // Returns the lifecycle emitter read from the provider field at call time.
        return lifecycleEmitterProvider.get();
    }

    @Override
    public final ListenerRegistry provideRegistry() {
        return registryProvider.get();
    }

    @Override
    public final ReportEmitter provideReporter() {
        return reportEmitterProvider.get();
    }

    @Override
    public final EventSet createEventSet() {
        // Reads nine objects when called: eight from this component's providers and the impression
        // emitter from parent.
        return new EventSet(lifecycleEmitterProvider.get(), registryProvider.get(), viewEventEmitterProvider.get(), openEmitterProvider.get(), parent.impressionEmitterProvider.get(), viewStateEmitterProvider.get(), videoEmitterProvider.get(), swipeEmitterProvider.get(), dismissEmitterProvider.get());
    }

    @Override
    public final SecondaryEventSet createEventSetAlt() {
        // Same nine arguments in the same order as createEventSet, passed to SecondaryEventSet
        // instead.
        return new SecondaryEventSet(lifecycleEmitterProvider.get(), registryProvider.get(), viewEventEmitterProvider.get(), openEmitterProvider.get(), parent.impressionEmitterProvider.get(), viewStateEmitterProvider.get(), videoEmitterProvider.get(), swipeEmitterProvider.get(), dismissEmitterProvider.get());
    }

    @Override
    public final AdHolder provideHolder() {
        return holderProvider.get();
    }

    @Override
    public final AdSession provideSession() {
        return sessionProvider.get();
    }

    @Override
    public final AdBundle createBundle() {
        // The request context and config come from requestModule directly at call time, not from
        // the provider fields set up in the constructor.
        RequestContext requestContext = RequestContextFactory.provide(requestModule);
        AdConfig adConfig = AdConfigFactory.provide(requestModule);
        AdEventEmitter adEventEmitter = adEventEmitterProvider.get();
        OpenEmitter openEmitter = openEmitterProvider.get();
        ClientInfo clientInfo = parent.appModule.clientInfo;
        // A second AdConfigFactory.provide call supplies the descriptor's config, which is joined
        // with the request's unit id and parent's SDK settings.
        AdConfig descriptorConfig = AdConfigFactory.provide(requestModule);
        String adUnitId = RequestIdFactory.provide(requestModule);
        SdkSettings sdkSettings = parent.sdkSettingsProvider.get();
        AdDescriptor descriptor = new AdDescriptor(descriptorConfig, adUnitId, sdkSettings);
        EventScheduler scheduler = schedulerProvider.get();
        AdContext adContext = new AdContext(requestContext, adConfig, adEventEmitter, openEmitter, clientInfo, descriptor, scheduler);
        Context context = parent.appContextProvider.get();
        // The cast requires viewModule.binder to be a ViewBinder; anything else throws
        // ClassCastException here.
        ViewBinder binder = (ViewBinder) viewModule.binder;
        FixedSetBuilder entriesBuilder = FixedSet.builder(2);
        Set dispatcherEntries = viewModule.createDispatcherEntries(dispatcherProvider.get());
        // A null set from viewModule fails here with a NullPointerException carrying this message,
        // before anything is added to the builder.
        Objects.requireNonNull(dispatcherEntries, "Cannot return null from a non-@Nullable @Provides method");
        entriesBuilder.addAll(dispatcherEntries);
        ContentTracker contentTracker = contentTrackerProvider.get();
        TaskExecutor defaultExecutor = TaskExecutors.DEFAULT;
        // The content tracker is added after the dispatcher entries and runs on
        // TaskExecutors.DEFAULT, unlike its UI-executor entry in the constructor's view-event set.
        entriesBuilder.add(new ListenerEntry<>(contentTracker, defaultExecutor));
        FixedSet entries = entriesBuilder.build();
        ListenerGroup listenerGroup = new ListenerGroup(entries);
        ViewMetrics viewMetrics = ViewMetricsFactory.provide(viewModule);
        ViewEventRelay relay = viewEventRelayProvider.get();
        LoadScheduler loadScheduler = parent.core.loadSchedulerProvider.get();
        DismissEmitter dismissEmitter = dismissEmitterProvider.get();
        // The bundle holds the assembled context and the app context, binder, listener group, view
        // metrics, relay, core load scheduler and dismiss emitter.
        return new AdBundle(adContext, context, binder, listenerGroup, viewMetrics, relay, loadScheduler, dismissEmitter);
    }

    @Override
    public final AdEventEmitter provideEvent() {
        // provideEvent, provideViewModel and provideViewState each read their public provider
        // field when called, so assigning a new provider to a field after construction changes
        // what they return.
        return adEventEmitterProvider.get();
    }

    @Override
    public final ViewEventEmitter provideViewModel() {
        return viewEventEmitterProvider.get();
    }

    @Override
    public final ViewStateEmitter provideViewState() {
        return viewStateEmitterProvider.get();
    }
}
