/*
 * Assembles a dependency-injection object graph nested under a SessionComponent. The constructor
 * stores the parent, request context, host module and config, then initialize() creates each
 * provider in dependency order and keeps it in a public field. For each event kind (load, open,
 * impression, click, close, reward, video and others), listener bindings from the parent and from
 * this component's own factories are merged into a set provider that feeds an events factory.
 * Later steps read fields set by earlier ones, so the order inside initialize() matters. The
 * overriding accessors either call get() on these fields or build new EventHub, EventRelay and
 * AdPresenter objects from them.
 */
package app.di;

import android.view.View;

import ad.SetBuilder;

import defaults.AuthDefaults;

import events.AppEventListener;

import app.ads2.AdsHelper;

import host.HostModule;

import java.util.Set;

import metadata.AdMetadata;

import navigation.FragmentNavigator;

import org.json.JSONObject;

import request.RequestContext;

import services.Connector;

import state.AppState;

public final class AppComponent extends AdComponent {
    /**
     * Session-level component whose providers, and those of its root, feed most factories in
     * initialize(). It must be assigned before initialize() runs.
     */
    public final SessionComponent parentComponent;
    /**
     * Holds the RequestInfoFactory itself, built from appContext and stored without the
     * CachingProvider check. Many later factories take it as their request-info input.
     */
    public InstanceProvider<RequestInfo> coreProvider;
    /**
     * Raw-typed. It feeds both LoadBindingFactory and the ShowBindingFactory used for the shared
     * close binding.
     */
    public InstanceProvider sharedProvider;
    public InstanceProvider<ListenerBinding<LoadListener>> loadBindingProvider;
    public InstanceProvider<AdSettings> settingsProvider;
    public InstanceProvider<JSONObject> jsonProvider;
    public InstanceProvider<RemoteConfig> remoteConfigProvider;
    public InstanceProvider<AccessToken> tokenProvider;
    public InstanceProvider<AuthInfo> authProvider;
    public InstanceProvider<ServiceClient> clientProvider;
    /**
     * Only the client-derived load bindings. The merged set that reaches LoadEventsFactory is
     * allLoadBindingsProvider.
     */
    public InstanceProvider<Set<ListenerBinding<LoadListener>>> loadBindingsProvider;
    /**
     * Merged set: the parent's two load-listener collections, this component's single load
     * binding, and the client-derived set.
     */
    public InstanceProvider<Set<ListenerBinding<LoadListener>>> allLoadBindingsProvider;
    public InstanceProvider<LoadEvents> loadEventsProvider;
    public InstanceProvider<EventScheduler> schedulerProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> analyticsProvider;
    public InstanceProvider<MediaInfo> mediaProvider;
    public InstanceProvider<ContentInfo> contentInfoProvider;
    public InstanceProvider<PlacementInfo> placementProvider;
    public InstanceProvider<View> viewProvider;
    public InstanceProvider<AdViewTracker> viewTrackerProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> trackerProvider;
    public InstanceProvider<PageLoader> pageLoaderProvider;
    public InstanceProvider<PageRenderer> pageRendererProvider;
    public InstanceProvider<ListenerBinding<OpenListener>> pageOpenBindingProvider;
    public InstanceProvider<ListenerBinding<OpenListener>> scheduledOpenBindingProvider;
    public InstanceProvider<ListenerBinding<VisibilityListener>> visibilityBindingProvider;
    public InstanceProvider<Set<ListenerBinding<VisibilityListener>>> visibilityBindingsProvider;
    public InstanceProvider<VisibilityEvents> visibilityEventsProvider;
    public InstanceProvider<ListenerBinding<OpenListener>> visibilityOpenBindingProvider;
    public InstanceProvider<ListenerBinding<OpenListener>> trackerOpenBindingProvider;
    public InstanceProvider<Set<ListenerBinding<OpenListener>>> clientOpenBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<OpenListener>>> openBindingsProvider;
    public InstanceProvider<OpenEvents> openEventsProvider;
    public InstanceProvider<OpenTracker> openTrackerProvider;
    public InstanceProvider<Set<ListenerBinding<ImpressionListener>>> hostImpressionBindingsProvider;
    public InstanceProvider<LayoutInfo> layoutProvider;
    public InstanceProvider<View> hostViewProvider;
    public InstanceProvider<DisplayTracker> displayTrackerProvider;
    public InstanceProvider<ListenerBinding<ImpressionListener>> displayImpressionBindingProvider;
    public InstanceProvider<Set<ListenerBinding<ImpressionListener>>> impressionBindingsProvider;
    public InstanceProvider<ImpressionEvents> impressionEventsProvider;
    public InstanceProvider<ListenerBinding<ClickListener>> pageClickBindingProvider;
    public InstanceProvider<ListenerBinding<ClickListener>> scheduledClickBindingProvider;
    public InstanceProvider<ListenerBinding<ClickListener>> trackerClickBindingProvider;
    public InstanceProvider<Set<ListenerBinding<ClickListener>>> clickBindingsProvider;
    public InstanceProvider<ClickEvents> clickEventsProvider;
    public InstanceProvider<ShowTracker> showTrackerProvider;
    public InstanceProvider<ListenerBinding<ShowListener>> showBindingProvider;
    public InstanceProvider<Set<ListenerBinding<ShowListener>>> showBindingsProvider;
    public InstanceProvider<ShowEvents> showEventsProvider;
    public InstanceProvider<ListenerBinding<CloseListener>> sharedCloseBindingProvider;
    public InstanceProvider<ListenerBinding<CloseListener>> trackerCloseBindingProvider;
    public InstanceProvider<ActivityHolder> activityHolderProvider;
    public InstanceProvider<ActivityTracker> activityTrackerProvider;
    public InstanceProvider<ListenerBinding<CloseListener>> activityCloseBindingProvider;
    public InstanceProvider<ListenerBinding<CloseListener>> hostCloseBindingProvider;
    public InstanceProvider<Set<ListenerBinding<CloseListener>>> closeBindingsProvider;
    public InstanceProvider<CloseEvents> closeEventsProvider;
    public InstanceProvider<ImpressionTracker> impressionTrackerProvider;
    public InstanceProvider<ListenerBinding<AppEventListener>> impressionAppEventBindingProvider;
    public InstanceProvider<ListenerBinding<AppEventListener>> scheduledAppEventBindingProvider;
    public InstanceProvider<ListenerBinding<AppEventListener>> activityAppEventBindingProvider;
    public InstanceProvider<Set<ListenerBinding<AppEventListener>>> appEventBindingsProvider;
    public InstanceProvider<AppEvents> appEventsProvider;
    /**
     * Contains only the parent's metadata listeners; this component adds no metadata binding of
     * its own.
     */
    public InstanceProvider<Set<ListenerBinding<AdMetadata.Listener>>> metadataBindingsProvider;
    public InstanceProvider<MetadataEvents> metadataEventsProvider;
    public InstanceProvider<ListenerBinding<RewardListener>> pageRewardBindingProvider;
    public InstanceProvider<Set<ListenerBinding<RewardListener>>> openRewardBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<RewardListener>>> rewardBindingsProvider;
    public InstanceProvider<RewardEvents> rewardEventsProvider;
    public InstanceProvider<ListenerBinding<VideoListener>> scheduledVideoBindingProvider;
    public InstanceProvider<ListenerBinding<VideoListener>> trackerVideoBindingProvider;
    public InstanceProvider<Set<ListenerBinding<VideoListener>>> hostVideoBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<VideoListener>>> videoBindingsProvider;
    public InstanceProvider<VideoEvents> videoEventsProvider;
    public InstanceProvider<ListenerBinding<VideoProgressListener>> videoProgressBindingProvider;
    public InstanceProvider<Set<ListenerBinding<VideoProgressListener>>> videoProgressBindingsProvider;
    public InstanceProvider<VideoProgressEvents> videoProgressEventsProvider;
    public InstanceProvider<Set<ListenerBinding<PaidListener>>> clientPaidBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<PaidListener>>> paidBindingsProvider;
    public InstanceProvider<PaidEvents> paidEventsProvider;
    public InstanceProvider<ContentStore> contentStoreProvider;
    public InstanceProvider<Connector> connectorProvider;
    public InstanceProvider<ListenerBinding<LeaveListener>> leaveBindingProvider;
    public InstanceProvider<Set<ListenerBinding<LeaveListener>>> leaveBindingsProvider;
    public InstanceProvider<LeaveEvents> leaveEventsProvider;
    /**
     * Built near the end of initialize() because AdSessionFactory takes seventeen inputs, most of
     * them providers created earlier in the method.
     */
    public InstanceProvider<AdSession> sessionProvider;
    public InstanceProvider<ErrorReporter> errorReporterProvider;
    public InstanceProvider<Set<ListenerBinding<ErrorListener>>> reporterErrorBindingsProvider;
    public InstanceProvider<Set<ListenerBinding<ErrorListener>>> errorBindingsProvider;
    public InstanceProvider<ErrorEvents> errorEventsProvider;
    public InstanceProvider<StatusMonitor> statusMonitorProvider;
    public final RequestContext appContext;
    public final HostModule lifecycleOwner;
    public final RequestConfig config;

    public AppComponent(
            SessionComponent parentComponent,
            RequestContext appContext,
            HostModule lifecycleOwner,
            RequestConfig config,
            androidx.compose.ui.platform.a2_2 composeHost) {
        this.parentComponent = parentComponent;
        this.appContext = appContext;
        this.lifecycleOwner = lifecycleOwner;
        this.config = config;
        // Runs after the four fields are stored. initialize() dereferences parentComponent in
        // almost every step and would throw NullPointerException if called first.
        this.initialize(
                config,
                appContext,
                composeHost,
                lifecycleOwner);
    }

    /**
     * Each of the five event accessors below delegates to the matching provider filled in by
     * initialize(). Whether a call returns a shared or a fresh object depends on that provider,
     * not on this method.
     */
    @Override
    public final LoadEvents loadEvents() {
        return loadEventsProvider.get();
    }

    @Override
    public final ImpressionEvents impressionEvents() {
        return impressionEventsProvider.get();
    }

    @Override
    public final ClickEvents clickEvents() {
        return clickEventsProvider.get();
    }

    @Override
    public final OpenEvents openEvents() {
        return openEventsProvider.get();
    }

    @Override
    public final ShowEvents showEvents() {
        return showEventsProvider.get();
    }

    /**
     * Builds a new EventHub on every call from nine values. Eight come from this component's event
     * providers and the dispatcher comes from parentComponent. eventRelay() passes the same nine
     * values in the same order, so keep both lists in step when the event set changes.
     */
    @Override
    public final EventHub eventHub() {
        return new EventHub(clickEventsProvider.get(), openEventsProvider.get(), impressionEventsProvider.get(), closeEventsProvider.get(), parentComponent.dispatcherProvider.get(), appEventsProvider.get(), metadataEventsProvider.get(), rewardEventsProvider.get(), videoProgressEventsProvider.get());
    }

    /**
     * Same arguments as eventHub(), producing a new EventRelay each time.
     */
    @Override
    public final EventRelay eventRelay() {
        return new EventRelay(clickEventsProvider.get(), openEventsProvider.get(), impressionEventsProvider.get(), closeEventsProvider.get(), parentComponent.dispatcherProvider.get(), appEventsProvider.get(), metadataEventsProvider.get(), rewardEventsProvider.get(), videoProgressEventsProvider.get());
    }

    // Each scoped binding is wrapped in a CachingProvider unless it already is one.
    private void initialize(
            RequestConfig config,
            RequestContext appContext,
            androidx.compose.ui.platform.a2_2 composeHost,
            HostModule lifecycleOwner) {
        // One AdsHelper is shared by three factories below: LoadBindingFactory, the
        // ShowBindingFactory behind the shared close binding, and AppEventBindingFactory.
        AdsHelper adsHelper = new AdsHelper();
        // Its only consumer in this method is ConnectorFactory.create.
        androidx.emoji2.text.m_2 emojiHelper = new androidx.emoji2.text.m_2();
        // This local instance goes only to ContentStoreFactory. Every other factory receives the
        // static AppState.PROVIDER instead.
        AppState appState = new AppState();
        RequestInfoFactory requestInfoFactory = RequestInfoFactory.create(appContext);
        // Must be assigned before any factory reads this.coreProvider, starting with
        // JsonConfigFactory; otherwise those factories would receive null.
        this.coreProvider = requestInfoFactory;
        // The local name shadows the field. The field is set on the following line after the wrap
        // check, and later code uses this.sharedProvider.
        InstanceProvider sharedProvider = SharedStateFactory.create(parentComponent.contextProvider, requestInfoFactory, parentComponent.root.storageProvider);
        Object unset = CachingProvider.UNSET;
        this.sharedProvider = !(sharedProvider instanceof CachingProvider) ? new CachingProvider<>(sharedProvider) : sharedProvider;
        // Passes the field rather than the local. The shared close binding does the same, so both
        // bindings receive the same provider object.
        InstanceProvider loadBindingProvider = new LoadBindingFactory(adsHelper, this.sharedProvider);
        this.loadBindingProvider = !(loadBindingProvider instanceof CachingProvider) ? new CachingProvider<>(loadBindingProvider) : loadBindingProvider;
        InstanceProvider settingsProvider = AdSettingsFactory.create(parentComponent.root.preferencesProvider);
        // Same wrap rule, written with the condition inverted. settingsProvider feeds
        // AuthInfoFactory and ServiceClientFactory.
        this.settingsProvider = settingsProvider instanceof CachingProvider ? settingsProvider : new CachingProvider(settingsProvider);
        InstanceProvider jsonProvider = JsonConfigFactory.create(this.coreProvider);
        this.jsonProvider = !(jsonProvider instanceof CachingProvider) ? new CachingProvider<>(jsonProvider) : jsonProvider;
        // Depends on both coreProvider and jsonProvider, so those two must already be assigned.
        InstanceProvider remoteConfigProvider = RemoteConfigFactory.create(this.coreProvider, parentComponent.root.infoProvider, this.jsonProvider, androidx.emoji2.text.m_2.z);
        this.remoteConfigProvider = !(remoteConfigProvider instanceof CachingProvider) ? new CachingProvider<>(remoteConfigProvider) : remoteConfigProvider;
        // Remote config, token, auth info and client form a chain. Each factory takes fields
        // assigned just above it, so these pairs of lines cannot be reordered.
        InstanceProvider tokenProvider = AccessTokenFactory.create(parentComponent.applicationContextProvider, this.remoteConfigProvider);
        this.tokenProvider = !(tokenProvider instanceof CachingProvider) ? new CachingProvider<>(tokenProvider) : tokenProvider;
        InstanceProvider authProvider = AuthInfoFactory.create(this.remoteConfigProvider, this.settingsProvider, AuthDefaults.INSTANCE);
        this.authProvider = !(authProvider instanceof CachingProvider) ? new CachingProvider<>(authProvider) : authProvider;
        // The service client combines settings, token, auth info, the root executor and the root
        // connection provider. It later backs the client load, open and paid bindings and the
        // session.
        InstanceProvider clientProvider = ServiceClientFactory.create(this.settingsProvider, this.tokenProvider, parentComponent.root.executorProvider, this.authProvider, parentComponent.root.connectionProvider);
        this.clientProvider = !(clientProvider instanceof CachingProvider) ? new CachingProvider<>(clientProvider) : clientProvider;
        // Yields a set of bindings rather than a single one, which is why it is added with
        // addCollection below.
        InstanceProvider clientLoadBindings = new ClientLoadBindings(this.clientProvider, AppState.PROVIDER, this.jsonProvider);
        // Same field as this.loadBindingsProvider, assigned without the qualifier.
        loadBindingsProvider = !(clientLoadBindings instanceof CachingProvider) ? new CachingProvider(clientLoadBindings) : clientLoadBindings;

        // The counts (1, 3) match the one addElement and three addCollection calls that follow.
        // Keep them in step when adding or removing a contributor; every builder below follows the
        // same pattern.
        SetBuilder builder = SetProviderFactory.builder(1, 3);
        builder.addCollection(parentComponent.primaryLoadListeners);
        builder.addCollection(parentComponent.secondaryLoadListeners);
        builder.addElement(this.loadBindingProvider);
        builder.addCollection(loadBindingsProvider);

        // The merged set is stored in allLoadBindingsProvider and passed to LoadEventsFactory in
        // the same expression.
        InstanceProvider loadEventsProvider = LoadEventsFactory.create(allLoadBindingsProvider = builder.build());
        this.loadEventsProvider = loadEventsProvider instanceof CachingProvider ? loadEventsProvider : new CachingProvider<>(loadEventsProvider);
        InstanceProvider schedulerProvider = EventSchedulerFactory.PROVIDER;
        // A static shared provider; unless it already is a CachingProvider, a new wrapper is made
        // for this component. It feeds the six scheduler-plus-executor bindings (impression, open,
        // visibility, click, app event, video) and presenter().
        this.schedulerProvider = !(schedulerProvider instanceof CachingProvider) ? new CachingProvider<>(schedulerProvider) : schedulerProvider;

        // Built like the other scheduled bindings, from the scheduler and the root executor, and
        // added as a single impression binding.
        InstanceProvider maybeAnalyticsProvider = ImpressionBindingFactory.create(this.schedulerProvider, parentComponent.root.executorProvider);
        this.analyticsProvider = !(maybeAnalyticsProvider instanceof CachingProvider) ? new CachingProvider<>(maybeAnalyticsProvider) : maybeAnalyticsProvider;
        // Media and content info are read directly from appContext and stored without wrapping.
        this.mediaProvider = ContextFactory.forMedia(appContext);
        ContentInfoFactory contentInfoFactory = ContentInfoFactory.create(appContext);
        this.contentInfoProvider = contentInfoFactory;

        // Receives the local contentInfoFactory, which is the same object just stored in
        // contentInfoProvider.
        InstanceProvider placementProvider = new PlacementInfoFactory(parentComponent.root.loggerProvider, parentComponent.root.timeSourceProvider, this.coreProvider, contentInfoFactory);
        this.placementProvider = !(placementProvider instanceof CachingProvider) ? new CachingProvider<>(placementProvider) : placementProvider;
        // Stored unwrapped. The same object is passed to AdViewTrackerFactory on the next lines.
        ContextFactory viewFactory = ContextFactory.forView(lifecycleOwner);
        this.viewProvider = viewFactory;
        // Takes eleven inputs. The view tracker then backs five bindings (impression, open, click,
        // close and video), each built together with AppState.PROVIDER and stored without
        // wrapping.
        InstanceProvider viewTrackerProvider = AdViewTrackerFactory.create(parentComponent.applicationContextProvider, AppState.PROVIDER, parentComponent.root.scheduledExecutorProvider, this.mediaProvider, this.coreProvider, parentComponent.sessionSettingsProvider, this.placementProvider, viewFactory, parentComponent.root.flagsProvider, parentComponent.deviceProvider, parentComponent.root.consentProvider);
        this.viewTrackerProvider = !(viewTrackerProvider instanceof CachingProvider) ? new CachingProvider<>(viewTrackerProvider) : viewTrackerProvider;

        // Stored as returned, without the CachingProvider check.
        this.trackerProvider = ShowTrackerFactory.createImpressionBinding(this.viewTrackerProvider, AppState.PROVIDER);
        // The loader and renderer pair built here is reused by four bindings: open, click, reward
        // and video progress. Each takes them in the order loader, AppState.PROVIDER, renderer.
        InstanceProvider pageLoaderProvider = PageLoaderFactory.create(parentComponent.applicationContextProvider, parentComponent.root.rendererProvider, parentComponent.root.metricsProvider, this.mediaProvider, this.coreProvider, parentComponent.root.loggerProvider);
        this.pageLoaderProvider = !(pageLoaderProvider instanceof CachingProvider) ? new CachingProvider<>(pageLoaderProvider) : pageLoaderProvider;

        InstanceProvider pageRendererProvider = PageRendererFactory.create(parentComponent.applicationContextProvider, parentComponent.root.rendererProvider, this.mediaProvider, this.coreProvider, parentComponent.root.loggerProvider, parentComponent.root.reporterProvider, parentComponent.timeProvider);
        this.pageRendererProvider = !(pageRendererProvider instanceof CachingProvider) ? new CachingProvider<>(pageRendererProvider) : pageRendererProvider;
        InstanceProvider pageOpenBindingProvider = OpenBindingFactory.create(this.pageLoaderProvider, AppState.PROVIDER, this.pageRendererProvider);
        this.pageOpenBindingProvider = !(pageOpenBindingProvider instanceof CachingProvider) ? new CachingProvider<>(pageOpenBindingProvider) : pageOpenBindingProvider;

        InstanceProvider scheduledOpenBindingProvider = OpenSchedulingFactory.create(this.schedulerProvider, parentComponent.root.executorProvider);
        this.scheduledOpenBindingProvider = !(scheduledOpenBindingProvider instanceof CachingProvider) ? new CachingProvider<>(scheduledOpenBindingProvider) : scheduledOpenBindingProvider;

        InstanceProvider visibilityBindingProvider = VisibilityBindingFactory.create(this.schedulerProvider, parentComponent.root.executorProvider);
        this.visibilityBindingProvider = !(visibilityBindingProvider instanceof CachingProvider) ? new CachingProvider<>(visibilityBindingProvider) : visibilityBindingProvider;

        // Visibility needs its own events object before open events can be assembled, because the
        // visibility events are turned into an open binding below.
        SetBuilder visibilityBindingsBuilder = SetProviderFactory.builder(1, 1);
        visibilityBindingsBuilder.addCollection(parentComponent.visibilityListeners);
        visibilityBindingsBuilder.addElement(this.visibilityBindingProvider);
        // Unlike the other events factories, this one also receives coreProvider alongside the
        // merged set.
        InstanceProvider visibilityEventsProvider = VisibilityEventsFactory.create(visibilityBindingsProvider = visibilityBindingsBuilder.build(), this.coreProvider);
        this.visibilityEventsProvider = !(visibilityEventsProvider instanceof CachingProvider) ? new CachingProvider<>(visibilityEventsProvider) : visibilityEventsProvider;

        // Feeds visibility events back in as an open listener, so visibilityEventsProvider must be
        // assigned before this line.
        this.visibilityOpenBindingProvider = VisibilityEventsFactory.createOpenBinding(this.visibilityEventsProvider, AppState.PROVIDER);

        this.trackerOpenBindingProvider = TrackerOpenBindingFactory.create(this.viewTrackerProvider, AppState.PROVIDER);
        // ServiceProvider kind 0 reads the JSON config on each get(). It yields an empty set when
        // the config is null, otherwise a one-element set binding the client to
        // AppState.PROVIDER's value as an Executor.
        InstanceProvider clientOpenBindingsProvider = ServiceProvider.create(this.clientProvider, AppState.PROVIDER, this.jsonProvider);
        this.clientOpenBindingsProvider = !(clientOpenBindingsProvider instanceof CachingProvider) ? new CachingProvider(clientOpenBindingsProvider) : clientOpenBindingsProvider;

        // Six elements and three collections.
        SetBuilder openBindingsBuilder = SetProviderFactory.builder(6, 3);
        // Parent elements and collections go in first, followed by this component's four single
        // bindings and the client-derived set.
        openBindingsBuilder.addElement(parentComponent.primaryOpenListener);
        openBindingsBuilder.addElement(parentComponent.secondaryOpenListener);
        openBindingsBuilder.addCollection(parentComponent.primaryOpenListeners);
        openBindingsBuilder.addCollection(parentComponent.secondaryOpenListeners);
        openBindingsBuilder.addElement(this.pageOpenBindingProvider);
        openBindingsBuilder.addElement(this.scheduledOpenBindingProvider);
        openBindingsBuilder.addElement(this.visibilityOpenBindingProvider);
        openBindingsBuilder.addElement(this.trackerOpenBindingProvider);
        openBindingsBuilder.addCollection(this.clientOpenBindingsProvider);

        InstanceProvider openEventsProvider = OpenEventsFactory.create(openBindingsProvider = openBindingsBuilder.build());
        this.openEventsProvider = !(openEventsProvider instanceof CachingProvider) ? new CachingProvider<>(openEventsProvider) : openEventsProvider;

        // Consumes the finished open events, so it can only be built after openEventsProvider. Its
        // result then feeds the host impression, open reward and host video binding sets.
        InstanceProvider openTrackerProvider = new OpenTrackerFactory(this.openEventsProvider, this.coreProvider, parentComponent.root.scheduledExecutorProvider, AppState.PROVIDER);
        this.openTrackerProvider = !(openTrackerProvider instanceof CachingProvider) ? new CachingProvider<>(openTrackerProvider) : openTrackerProvider;

        // A set of bindings built from lifecycleOwner and the open tracker, added to the
        // impression set with addCollection.
        this.hostImpressionBindingsProvider = HostImpressionBindings.create(lifecycleOwner, this.openTrackerProvider);

        this.layoutProvider = LayoutInfoFactory.create(lifecycleOwner, parentComponent.applicationContextProvider, parentComponent.displayProvider);
        HostViewFactory hostViewFactory = HostViewFactory.create(lifecycleOwner);
        this.hostViewProvider = hostViewFactory;
        // Receives the local hostViewFactory and FragmentNavigator.DEFAULT_POLICY;
        // ActivityTrackerFactory below receives the same policy.
        InstanceProvider displayTrackerProvider = DisplayTrackerFactory.create(this.layoutProvider, parentComponent.applicationContextProvider, parentComponent.root.resourceLoaderProvider, hostViewFactory, FragmentNavigator.DEFAULT_POLICY);
        this.displayTrackerProvider = !(displayTrackerProvider instanceof CachingProvider) ? new CachingProvider(displayTrackerProvider) : displayTrackerProvider;
        this.displayImpressionBindingProvider = DisplayImpressionBindingFactory.create(lifecycleOwner, this.displayTrackerProvider, AppState.PROVIDER);

        // Four elements and three collections.
        SetBuilder impressionBindingsBuilder = SetProviderFactory.builder(4, 3);
        impressionBindingsBuilder.addElement(parentComponent.impressionListener);
        impressionBindingsBuilder.addCollection(parentComponent.primaryImpressionListeners);
        impressionBindingsBuilder.addCollection(parentComponent.secondaryImpressionListeners);
        impressionBindingsBuilder.addElement(this.analyticsProvider);
        impressionBindingsBuilder.addElement(this.trackerProvider);
        impressionBindingsBuilder.addCollection(this.hostImpressionBindingsProvider);
        impressionBindingsBuilder.addElement(this.displayImpressionBindingProvider);

        // Impression events must exist before the impression tracker is built further down, since
        // that tracker takes impressionEventsProvider as its input.
        InstanceProvider impressionEventsProvider = ImpressionEventsFactory.create(impressionBindingsProvider = impressionBindingsBuilder.build());
        this.impressionEventsProvider = !(impressionEventsProvider instanceof CachingProvider) ? new CachingProvider<>(impressionEventsProvider) : impressionEventsProvider;

        InstanceProvider pageClickBindingProvider = PageBindingFactory.createClickBinding(this.pageLoaderProvider, AppState.PROVIDER, this.pageRendererProvider);
        this.pageClickBindingProvider = !(pageClickBindingProvider instanceof CachingProvider) ? new CachingProvider<>(pageClickBindingProvider) : pageClickBindingProvider;
        // Although it comes from AccessTokenFactory, this binding is built from the scheduler and
        // the root executor, like the other scheduled bindings.
        InstanceProvider scheduledClickBindingProvider = AccessTokenFactory.createClickBinding(this.schedulerProvider, parentComponent.root.executorProvider);
        this.scheduledClickBindingProvider = !(scheduledClickBindingProvider instanceof CachingProvider) ? new CachingProvider<>(scheduledClickBindingProvider) : scheduledClickBindingProvider;
        this.trackerClickBindingProvider = TrackerClickBindingFactory.create(this.viewTrackerProvider, AppState.PROVIDER);
        // Five elements and two collections. Unlike the open set, there is no client-derived
        // collection.
        SetBuilder clickBindingsBuilder = SetProviderFactory.builder(5, 2);
        clickBindingsBuilder.addElement(parentComponent.primaryClickListener);
        clickBindingsBuilder.addElement(parentComponent.secondaryClickListener);
        clickBindingsBuilder.addCollection(parentComponent.primaryClickListeners);
        clickBindingsBuilder.addCollection(parentComponent.secondaryClickListeners);
        clickBindingsBuilder.addElement(this.pageClickBindingProvider);
        clickBindingsBuilder.addElement(this.scheduledClickBindingProvider);
        clickBindingsBuilder.addElement(this.trackerClickBindingProvider);

        InstanceProvider clickEventsProvider = ClickEventsFactory.create(clickBindingsProvider = clickBindingsBuilder.build());
        this.clickEventsProvider = !(clickEventsProvider instanceof CachingProvider) ? new CachingProvider<>(clickEventsProvider) : clickEventsProvider;
        // The show tracker takes request info and the root time source. Its binding is the only
        // one this component adds to the show set.
        InstanceProvider showTrackerProvider = ShowTrackerFactory.create(this.coreProvider, parentComponent.root.timeSourceProvider);
        this.showTrackerProvider = !(showTrackerProvider instanceof CachingProvider) ? new CachingProvider<>(showTrackerProvider) : showTrackerProvider;
        this.showBindingProvider = ShowBindingFactory.create(this.showTrackerProvider, AppState.PROVIDER);
        SetBuilder showBindingsBuilder = SetProviderFactory.builder(1, 1);
        showBindingsBuilder.addCollection(parentComponent.showListeners);
        showBindingsBuilder.addElement(this.showBindingProvider);

        InstanceProvider showEventsProvider = ShowEventsFactory.create(showBindingsProvider = showBindingsBuilder.build());
        this.showEventsProvider = !(showEventsProvider instanceof CachingProvider) ? new CachingProvider<>(showEventsProvider) : showEventsProvider;

        // Built the same way as loadBindingProvider, from the shared adsHelper and
        // this.sharedProvider, but registered as a close listener.
        InstanceProvider sharedCloseBindingProvider = new ShowBindingFactory(adsHelper, this.sharedProvider);
        this.sharedCloseBindingProvider = !(sharedCloseBindingProvider instanceof CachingProvider) ? new CachingProvider<>(sharedCloseBindingProvider) : sharedCloseBindingProvider;

        this.trackerCloseBindingProvider = VisibilityEventsFactory.createCloseBinding(this.viewTrackerProvider, AppState.PROVIDER);

        ActivityHolderFactory activityHolderFactory = ActivityHolderFactory.create(lifecycleOwner);
        this.activityHolderProvider = activityHolderFactory;
        // The activity tracker backs two bindings: the activity close binding and the activity
        // app-event binding.
        InstanceProvider activityTrackerProvider = ActivityTrackerFactory.create(parentComponent.applicationContextProvider, activityHolderFactory, this.coreProvider, parentComponent.root.infoProvider, FragmentNavigator.DEFAULT_POLICY);
        this.activityTrackerProvider = !(activityTrackerProvider instanceof CachingProvider) ? new CachingProvider(activityTrackerProvider) : activityTrackerProvider;

        this.activityCloseBindingProvider = ActivityCloseBindingFactory.create(lifecycleOwner, this.activityTrackerProvider);

        this.hostCloseBindingProvider = HostCloseBindingFactory.create(lifecycleOwner, parentComponent.contextProvider, parentComponent.root.infoProvider, this.coreProvider, parentComponent.displayProvider);
        // The largest set, with eight elements and three collections.
        SetBuilder closeBindingsBuilder = SetProviderFactory.builder(8, 3);
        // Parent contributions come first (three single listeners, three collections, then
        // extraCloseListener), followed by this component's four close bindings.
        closeBindingsBuilder.addElement(parentComponent.primaryCloseListener);
        closeBindingsBuilder.addElement(parentComponent.secondaryCloseListener);
        closeBindingsBuilder.addElement(parentComponent.tertiaryCloseListener);
        closeBindingsBuilder.addCollection(parentComponent.primaryCloseListeners);
        closeBindingsBuilder.addCollection(parentComponent.secondaryCloseListeners);
        closeBindingsBuilder.addCollection(parentComponent.tertiaryCloseListeners);
        closeBindingsBuilder.addElement(parentComponent.extraCloseListener);
        closeBindingsBuilder.addElement(this.sharedCloseBindingProvider);
        closeBindingsBuilder.addElement(this.trackerCloseBindingProvider);
        closeBindingsBuilder.addElement(this.activityCloseBindingProvider);
        closeBindingsBuilder.addElement(this.hostCloseBindingProvider);

        InstanceProvider closeEventsProvider = CloseEventsFactory.create(closeBindingsProvider = closeBindingsBuilder.build());
        this.closeEventsProvider = !(closeEventsProvider instanceof CachingProvider) ? new CachingProvider<>(closeEventsProvider) : closeEventsProvider;

        // Built from the finished impression events, so it must follow impressionEventsProvider.
        // Through the binding on the next lines, impression events flow on into app events.
        InstanceProvider impressionTrackerProvider = ClickEventsFactory.createImpressionTracker(this.impressionEventsProvider);
        this.impressionTrackerProvider = !(impressionTrackerProvider instanceof CachingProvider) ? new CachingProvider(impressionTrackerProvider) : impressionTrackerProvider;

        this.impressionAppEventBindingProvider = AppEventBindingFactory.create(adsHelper, this.impressionTrackerProvider);

        InstanceProvider scheduledAppEventBindingProvider = new AppEventBindings(this.schedulerProvider, parentComponent.root.executorProvider);
        this.scheduledAppEventBindingProvider = !(scheduledAppEventBindingProvider instanceof CachingProvider) ? new CachingProvider<>(scheduledAppEventBindingProvider) : scheduledAppEventBindingProvider;
        this.activityAppEventBindingProvider = AppEventBindings.createActivityBinding(lifecycleOwner, this.activityTrackerProvider);

        // Three elements and one collection.
        SetBuilder appEventBindingsBuilder = SetProviderFactory.builder(3, 1);
        appEventBindingsBuilder.addCollection(parentComponent.appEventListeners);
        appEventBindingsBuilder.addElement(this.impressionAppEventBindingProvider);
        appEventBindingsBuilder.addElement(this.scheduledAppEventBindingProvider);
        appEventBindingsBuilder.addElement(this.activityAppEventBindingProvider);

        InstanceProvider appEventsProvider = JsonConfigFactory.createAppEvents(appEventBindingsProvider = appEventBindingsBuilder.build());
        this.appEventsProvider = !(appEventsProvider instanceof CachingProvider) ? new CachingProvider<>(appEventsProvider) : appEventsProvider;

        // No elements and one collection, so only the parent's metadata listeners take part.
        SetBuilder metadataBindingsBuilder = SetProviderFactory.builder(0, 1);
        metadataBindingsBuilder.addCollection(parentComponent.metadataListeners);

        // The cast assumes build() returns a SetProviderFactory; any other result would throw
        // ClassCastException during construction. The video progress and paid sets below rely on
        // the same cast.
        SetProviderFactory metadataBindings = (SetProviderFactory) (metadataBindingsProvider = metadataBindingsBuilder.build());
        InstanceProvider metadataEventsProvider = new MetadataEventsFactory(metadataBindings);
        this.metadataEventsProvider = !(metadataEventsProvider instanceof CachingProvider) ? new CachingProvider<>(metadataEventsProvider) : metadataEventsProvider;

        InstanceProvider pageRewardBindingProvider = RewardBindingFactory.createRewardBinding(this.pageLoaderProvider, AppState.PROVIDER, this.pageRendererProvider);
        this.pageRewardBindingProvider = !(pageRewardBindingProvider instanceof CachingProvider) ? new CachingProvider<>(pageRewardBindingProvider) : pageRewardBindingProvider;

        // Same field as this.openRewardBindingsProvider. It holds a set built from lifecycleOwner
        // and the open tracker, added with addCollection.
        openRewardBindingsProvider = new OpenRewardBindings(lifecycleOwner, this.openTrackerProvider);
        SetBuilder rewardBindingsBuilder = SetProviderFactory.builder(1, 1);
        rewardBindingsBuilder.addElement(this.pageRewardBindingProvider);
        rewardBindingsBuilder.addCollection(openRewardBindingsProvider);

        InstanceProvider rewardEventsProvider = JsonConfigFactory.createRewardEvents(rewardBindingsProvider = rewardBindingsBuilder.build());
        this.rewardEventsProvider = !(rewardEventsProvider instanceof CachingProvider) ? new CachingProvider<>(rewardEventsProvider) : rewardEventsProvider;

        InstanceProvider scheduledVideoBindingProvider = VideoBindingFactory.create(this.schedulerProvider, parentComponent.root.executorProvider);
        this.scheduledVideoBindingProvider = !(scheduledVideoBindingProvider instanceof CachingProvider) ? new CachingProvider<>(scheduledVideoBindingProvider) : scheduledVideoBindingProvider;
        this.trackerVideoBindingProvider = LoadBindingFactory.createVideoBinding(this.viewTrackerProvider, AppState.PROVIDER);
        this.hostVideoBindingsProvider = HostVideoBindings.create(lifecycleOwner, this.openTrackerProvider);
        // Two elements and two collections.
        SetBuilder videoBindingsBuilder = SetProviderFactory.builder(2, 2);
        videoBindingsBuilder.addCollection(parentComponent.videoListeners);
        videoBindingsBuilder.addElement(this.scheduledVideoBindingProvider);
        videoBindingsBuilder.addElement(this.trackerVideoBindingProvider);
        videoBindingsBuilder.addCollection(this.hostVideoBindingsProvider);

        // Stored as returned, without the CachingProvider check. It becomes an input to
        // VideoProgressEventsFactory below.
        this.videoEventsProvider = VideoEventsFactory.create(videoBindingsProvider = videoBindingsBuilder.build());
        InstanceProvider videoProgressBindingProvider = new VideoProgressBindingFactory(this.pageLoaderProvider, AppState.PROVIDER, this.pageRendererProvider);
        this.videoProgressBindingProvider = !(videoProgressBindingProvider instanceof CachingProvider) ? new CachingProvider<>(videoProgressBindingProvider) : videoProgressBindingProvider;

        // One element and no collections; the set holds only the page-based video progress
        // binding.
        SetBuilder videoProgressBindingsBuilder = SetProviderFactory.builder(1, 0);
        videoProgressBindingsBuilder.addElement(this.videoProgressBindingProvider);

        SetProviderFactory videoProgressBindings = (SetProviderFactory) (videoProgressBindingsProvider = videoProgressBindingsBuilder.build());
        InstanceProvider videoProgressEventsProvider = new VideoProgressEventsFactory(this.videoEventsProvider, videoProgressBindings, AppState.PROVIDER);
        this.videoProgressEventsProvider = !(videoProgressEventsProvider instanceof CachingProvider) ? new CachingProvider<>(videoProgressEventsProvider) : videoProgressEventsProvider;

        // Built with the same three inputs as the client load and open bindings: client,
        // AppState.PROVIDER and JSON config.
        InstanceProvider clientPaidBindingsProvider = RewardBindingFactory.createPaidBindings(this.clientProvider, AppState.PROVIDER, this.jsonProvider);
        this.clientPaidBindingsProvider = !(clientPaidBindingsProvider instanceof CachingProvider) ? new CachingProvider<>(clientPaidBindingsProvider) : clientPaidBindingsProvider;
        // No single elements; the set merges the parent's paid listeners with the client-derived
        // set.
        SetBuilder paidBindingsBuilder = SetProviderFactory.builder(0, 2);
        paidBindingsBuilder.addCollection(parentComponent.paidListeners);
        paidBindingsBuilder.addCollection(this.clientPaidBindingsProvider);

        SetProviderFactory paidBindings = (SetProviderFactory) (paidBindingsProvider = paidBindingsBuilder.build());
        InstanceProvider paidEventsProvider = PageBindingFactory.createPaidEvents(parentComponent.contextProvider, paidBindings, this.coreProvider);
        this.paidEventsProvider = !(paidEventsProvider instanceof CachingProvider) ? new CachingProvider<>(paidEventsProvider) : paidEventsProvider;

        // The only use of the local appState.
        InstanceProvider contentStoreProvider = ContentStoreFactory.create(appState, parentComponent.contextProvider, parentComponent.root.infoProvider, this.coreProvider, parentComponent.root.storeProvider);
        this.contentStoreProvider = !(contentStoreProvider instanceof CachingProvider) ? new CachingProvider<>(contentStoreProvider) : contentStoreProvider;
        // Connects the emojiHelper local, the parent context and the content store, so the content
        // store must be built first.
        InstanceProvider connectorProvider = ConnectorFactory.create(emojiHelper, parentComponent.contextProvider, this.contentStoreProvider);
        this.connectorProvider = !(connectorProvider instanceof CachingProvider) ? new CachingProvider<>(connectorProvider) : connectorProvider;
        this.leaveBindingProvider = LeaveBindingFactory.create(lifecycleOwner, parentComponent.root.executorProvider);
        SetBuilder leaveBindingsBuilder = SetProviderFactory.builder(1, 1);
        leaveBindingsBuilder.addCollection(parentComponent.leaveListeners);
        leaveBindingsBuilder.addElement(this.leaveBindingProvider);

        // Leave events are created through ShowEventsFactory, from the parent's leave listeners
        // plus the lifecycleOwner-based binding.
        InstanceProvider leaveEventsProvider = ShowEventsFactory.createLeaveEvents(leaveBindingsProvider = leaveBindingsBuilder.build());
        this.leaveEventsProvider = !(leaveEventsProvider instanceof CachingProvider) ? new CachingProvider<>(leaveEventsProvider) : leaveEventsProvider;

        // Takes seventeen inputs and must come after all of them: click, impression, app, paid,
        // load and leave events, plus the client, connector and content store.
        InstanceProvider sessionProvider = AdSessionFactory.create(this.clickEventsProvider, this.impressionEventsProvider, parentComponent.monitorProvider, this.appEventsProvider, parentComponent.dispatcherProvider, parentComponent.root.executorProvider, this.paidEventsProvider, this.clientProvider, this.connectorProvider, this.loadEventsProvider, this.contentStoreProvider, parentComponent.root.flagsProvider, this.leaveEventsProvider, parentComponent.root.loggerProvider, parentComponent.root.timeSourceProvider, parentComponent.root.metricsProvider, parentComponent.root.reporterProvider);
        this.sessionProvider = sessionProvider instanceof CachingProvider ? sessionProvider : new CachingProvider(sessionProvider);
        // The error reporter is derived from the load events, and its bindings make up the whole
        // error set.
        InstanceProvider errorReporterProvider = ErrorReporterFactory.create(this.loadEventsProvider);
        this.errorReporterProvider = !(errorReporterProvider instanceof CachingProvider) ? new CachingProvider(errorReporterProvider) : errorReporterProvider;

        this.reporterErrorBindingsProvider = ErrorBindingsFactory.create(this.errorReporterProvider);
        // No elements and one collection, so the error set is exactly what
        // reporterErrorBindingsProvider supplies.
        SetBuilder errorBindingsBuilder = SetProviderFactory.builder(0, 1);
        errorBindingsBuilder.addCollection(this.reporterErrorBindingsProvider);
        InstanceProvider errorEventsProvider = CloseEventsFactory.createErrorEvents(this.errorBindingsProvider = errorBindingsBuilder.build());
        this.errorEventsProvider = !(errorEventsProvider instanceof CachingProvider) ? new CachingProvider<>(errorEventsProvider) : errorEventsProvider;
        // Built last, from app events and error events. Both must be assigned before this line.
        InstanceProvider statusMonitorProvider = StatusMonitorFactory.create(this.appEventsProvider, this.errorEventsProvider);
        this.statusMonitorProvider = !(statusMonitorProvider instanceof CachingProvider) ? new CachingProvider<>(statusMonitorProvider) : statusMonitorProvider;
    }

    @Override
    public final AdPresenter presenter() {
        // Builds a new AdPresenter on every call. Request info and media are read through the
        // static provide methods on appContext, each twice, not through coreProvider or
        // mediaProvider. lifecycleOwner.activity must be an ActivityHolder, or the cast throws
        // ClassCastException.
        return new AdPresenter(new PresentationState(ContextFactory.provideMedia(appContext), RequestInfoFactory.provide(appContext), loadEventsProvider.get(), closeEventsProvider.get(), parentComponent.options.values, new RequestSnapshot(RequestInfoFactory.provide(appContext), RequestIdFactory.provide(appContext), parentComponent.cacheProvider.get()), schedulerProvider.get()), (ActivityHolder) lifecycleOwner.activity, config.type, new MetricsContext(parentComponent.root.metricsProvider.get(), ContextFactory.provideMedia(appContext), parentComponent.root.reporterProvider.get()), HostInfoFactory.provide(lifecycleOwner));
    }

    /**
     * Returns whatever sessionProvider yields; the session's inputs were all wired in
     * initialize().
     */
    @Override
    public final AdSession session() {
        return sessionProvider.get();
    }

    /**
     * Returns the monitor built from app events and error events.
     */
    @Override
    public final StatusMonitor statusMonitor() {
        return statusMonitorProvider.get();
    }
}
