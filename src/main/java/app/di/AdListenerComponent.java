/*
 * Assembles, in its constructor, a per-ad graph of instance sources: a session derived from the ad
 * module, a request runner, a renderer, visibility tracking, one emitter per listener kind, and
 * finally the ad manager that takes most of them. Each emitter receives a set source that merges
 * listener sources and sets held by the parent component with entries built here, many of which go
 * through one callback relay and the shared executor. Sources are wired in dependency order,
 * because every factory is handed fields assigned by earlier statements. The overriding methods
 * read emitters through get, and the hub and router methods each build a new object from the same
 * nine emitters and handlers.
 */
package app.di;

import android.content.Context;
import android.view.View;

import events.AppEventListener;
import modules.AdModule;
import render.AdPresenter;
import reward.RewardEvents;
import sets.SourceSetBuilder;
import state.AppState;
import support.ExecutorSources;
import wiring.ListenerModule;

import java.util.Set;
import java.util.concurrent.Executor;

import org.json.JSONObject;

// Bindings that are not already cached are wrapped in a CachedSource so each is created only once.
public final class AdListenerComponent extends ComponentBase {
    /**
     * Supplies the Android contexts, the listener sources and listener sets registered above this
     * component, the ready and result handlers, and the shared component whose executors, clock,
     * network monitor, caches and configs are passed into most factories here.
     */
    public final ParentComponent parent;
    /**
     * Read only by the session, targeting and format factories, so the ad-specific inputs enter
     * the graph through those three sources.
     */
    public final AdModule module;
    public final AdViewModule viewModule;
    /**
     * Created fresh for each component and passed only to PresenterFactory.
     */
    public final androidx.emoji2.text.m_2 presenterModule;
    /**
     * A new AppState per component, handed only to AdHandlerFactory; it is separate from the
     * static AppState.CONSTANT_SOURCE that the constructor passes to many entry factories.
     */
    public final AppState jobRegistry;
    /**
     * Stored as returned by AdSessionFactory.create, without the cache wrapper. It is the most
     * widely shared input, read by the JSON, response info, tracker, renderer, visibility checker
     * and logger, open emitter, resume tracker, exit relay, show emitter and ad handler factories.
     */
    public InstanceSource<AdSession> sessionSource;
    /**
     * Kept as a raw type; the one cached listener it yields feeds both the load entry and the
     * tracker failure entry.
     */
    public InstanceSource sharedListenerSource;
    public InstanceSource<ListenerEntry<LoadListener>> loadEntrySource;
    public InstanceSource<HostBridge> hostSource;
    public InstanceSource<JSONObject> jsonSource;
    public InstanceSource<ResponseInfo> responseInfoSource;
    public InstanceSource<ResponseContext> responseContextSource;
    public InstanceSource<HostLoader> hostLoaderSource;
    public InstanceSource<RequestRunner> requestRunnerSource;
    /**
     * Set-typed fields come in a pattern: this one holds load entries produced from the request
     * runner. The next one holds the merged set that a SourceSetBuilder builds, and that merged
     * set is what the emitter receives.
     */
    public InstanceSource<Set<ListenerEntry<LoadListener>>> runnerLoadEntriesSource;
    public InstanceSource<Set<ListenerEntry<LoadListener>>> loadEntrySetSource;
    public InstanceSource<LoadEmitter> loadEmitterSource;
    /**
     * One relay is shared by the click, impression, close, open, leave, app event and metadata
     * entries, each of which is paired with shared.executor.
     */
    public InstanceSource<CallbackRelay> callbackRelaySource;
    public InstanceSource<ListenerEntry<ClickListener>> clickEntrySource;
    public InstanceSource<RequestTargeting> targetingSource;
    public InstanceSource<FormatInfo> formatSource;
    public InstanceSource<AdTracker> trackerSource;
    public InstanceSource<View> viewSource;
    public InstanceSource<AdRenderer> rendererSource;
    public InstanceSource<ListenerEntry<ClickListener>> rendererClickEntrySource;
    public InstanceSource<Set<ListenerEntry<ClickListener>>> clickEntrySetSource;
    public InstanceSource<ClickEmitter> clickEmitterSource;
    public InstanceSource<VisibilityChecker> visibilityCheckerSource;
    public InstanceSource<VisibilityLogger> visibilityLoggerSource;
    public InstanceSource<ListenerEntry<ImpressionListener>> visibilityImpressionEntrySource;
    public InstanceSource<ListenerEntry<ImpressionListener>> impressionEntrySource;
    public InstanceSource<ListenerEntry<ImpressionListener>> rendererImpressionEntrySource;
    public InstanceSource<Set<ListenerEntry<ImpressionListener>>> impressionEntrySetSource;
    public InstanceSource<ImpressionEmitter> impressionEmitterSource;
    public InstanceSource<ListenerEntry<CloseListener>> visibilityCloseEntrySource;
    public InstanceSource<ListenerEntry<CloseListener>> closeEntrySource;
    public InstanceSource<ListenerEntry<OpenListener>> openEntrySource;
    public InstanceSource<Set<ListenerEntry<OpenListener>>> openEntrySetSource;
    public InstanceSource<OpenEmitter> openEmitterSource;
    public InstanceSource<ListenerEntry<CloseListener>> openCloseEntrySource;
    public InstanceSource<ListenerEntry<CloseListener>> rendererCloseEntrySource;
    public InstanceSource<Set<ListenerEntry<CloseListener>>> runnerCloseEntriesSource;
    public InstanceSource<Set<ListenerEntry<CloseListener>>> closeEntrySetSource;
    public InstanceSource<CloseEmitter> closeEmitterSource;
    public InstanceSource<ResumeTracker> resumeTrackerSource;
    public InstanceSource<ListenerEntry<ResumeListener>> resumeEntrySource;
    public InstanceSource<Set<ListenerEntry<ResumeListener>>> resumeEntrySetSource;
    public InstanceSource<ResumeEmitter> resumeEmitterSource;
    public InstanceSource<ListenerEntry<LeaveListener>> leaveEntrySource;
    public InstanceSource<ListenerEntry<LeaveListener>> openLeaveEntrySource;
    public InstanceSource<Set<ListenerEntry<LeaveListener>>> leaveEntrySetSource;
    public InstanceSource<LeaveEmitter> leaveEmitterSource;
    public InstanceSource<ExitRelay> exitRelaySource;
    public InstanceSource<Set<ListenerEntry<FailureListener>>> viewFailureEntriesSource;
    public InstanceSource<ListenerEntry<FailureListener>> trackerFailureEntrySource;
    public InstanceSource<ListenerEntry<FailureListener>> rendererFailureEntrySource;
    public InstanceSource<Set<ListenerEntry<FailureListener>>> failureEntrySetSource;
    public InstanceSource<FailureEmitter> failureEmitterSource;
    public InstanceSource<ClickRelay> clickRelaySource;
    public InstanceSource<ListenerEntry<AppEventListener>> appEventEntrySource;
    public InstanceSource<ListenerEntry<AppEventListener>> relayAppEventEntrySource;
    public InstanceSource<Set<ListenerEntry<AppEventListener>>> appEventEntrySetSource;
    public InstanceSource<AppEventEmitter> appEventEmitterSource;
    /**
     * Holds only the parent's reward listeners; this component adds no reward entry of its own.
     */
    public InstanceSource<Set<ListenerEntry<RewardEvents.Listener>>> rewardEntrySetSource;
    public InstanceSource<RewardEmitter> rewardEmitterSource;
    public InstanceSource<ListenerEntry<VideoListener>> videoEntrySource;
    public InstanceSource<Set<ListenerEntry<VideoListener>>> videoEntrySetSource;
    public InstanceSource<VideoEmitter> videoEmitterSource;
    public InstanceSource<ListenerEntry<MetadataListener>> metadataEntrySource;
    public InstanceSource<ListenerEntry<MetadataListener>> rendererMetadataEntrySource;
    public InstanceSource<Set<ListenerEntry<MetadataListener>>> metadataEntrySetSource;
    public InstanceSource<MetadataEmitter> metadataEmitterSource;
    public InstanceSource<ListenerEntry<StateListener>> stateEntrySource;
    public InstanceSource<Set<ListenerEntry<StateListener>>> stateEntrySetSource;
    public InstanceSource<StateEmitter> stateEmitterSource;
    public InstanceSource<Set<ListenerEntry<ShowListener>>> viewShowEntriesSource;
    public InstanceSource<Set<ListenerEntry<ShowListener>>> runnerShowEntriesSource;
    public InstanceSource<Set<ListenerEntry<ShowListener>>> showEntrySetSource;
    public InstanceSource<ShowEmitter> showEmitterSource;
    public InstanceSource<AdHandler> adHandlerSource;
    public InstanceSource<AdPresenter> presenterSource;
    public InstanceSource<Set<ListenerEntry<BackgroundListener>>> backgroundEntrySetSource;
    public InstanceSource<BackgroundEmitter> backgroundEmitterSource;
    /**
     * Assigned last, because its factory takes most of the emitters, the request runner, the
     * presenter and the ad handler.
     */
    public InstanceSource<AdManager> adManagerSource;

    /**
     * Each block reads fields assigned by earlier blocks, so moving a block can hand a still-null
     * field to a factory. For example, exitRelaySource needs closeEmitterSource and
     * leaveEmitterSource, closeEmitterSource needs openCloseEntrySource, and openCloseEntrySource
     * needs openEmitterSource.
     */
    public AdListenerComponent(ParentComponent parent, AdModule module, AdViewModule viewModule, androidx.compose.ui.platform.a2_2 platformHelper) {
        super();
        this.parent = parent;
        // A local only: this one instance is given to LoadEntryFactory, to the tracker failure
        // ResumeEntryFactory and to AppEventEntryFactory, and it is not kept as a field.
        ListenerModule listenerModule = new ListenerModule();
        this.module = module;
        this.viewModule = viewModule;
        this.presenterModule = new androidx.emoji2.text.m_2();
        this.jobRegistry = new AppState();
        // The shared component is read throughout the constructor for executors, clock, network
        // monitor, response cache, storage and configuration sources.
        SharedComponent shared = parent.shared;

        // The cast relies on AdSessionFactory.create returning an AdSessionFactory. The same
        // object is stored as sessionSource and passed on as sessionFactory, so every consumer
        // reads the same uncached session source.
        AdSessionFactory sessionFactory = (AdSessionFactory) (this.sessionSource = AdSessionFactory.create(module));
        InstanceSource listenerSource = SharedListenerFactory.create(parent.appContext, sessionFactory, shared.listenerConfig);
        Object unset = CachedSource.UNSET;
        if (!(listenerSource instanceof CachedSource)) {
            listenerSource = new CachedSource<>(listenerSource);
        }
        this.sharedListenerSource = listenerSource;

        // Built from the shared listener module and the cached listener assigned just above; that
        // listener must be assigned before this point.
        InstanceSource loadEntry = new LoadEntryFactory(listenerModule, listenerSource);
        this.loadEntrySource = !(loadEntry instanceof CachedSource) ? new CachedSource<>(loadEntry) : loadEntry;

        InstanceSource host = HostFactory.create(shared.hostConfig);
        this.hostSource = !(host instanceof CachedSource) ? new CachedSource<>(host) : host;

        // The JSON is derived from the session and cached, because the response info, the runner
        // load entries, the runner close entries and the runner show entries all read it.
        InstanceSource json = ConfigBindings.createJson(this.sessionSource);
        if (!(json instanceof CachedSource)) {
            json = new CachedSource<>(json);
        }
        this.jsonSource = json;

        // The local json, rather than the field, is passed here; both refer to the same cached
        // source, since the field is assigned from the local first.
        InstanceSource responseInfo = ResponseInfoFactory.create(this.sessionSource, shared.appInfo, json, CommonSources.DEFAULT_OPTIONS);
        if (!(responseInfo instanceof CachedSource)) {
            responseInfo = new CachedSource<>(responseInfo);
        }
        this.responseInfoSource = responseInfo;

        InstanceSource responseContext = ContextBindings.createResponseContext(parent.context, responseInfo);
        this.responseContextSource = !(responseContext instanceof CachedSource) ? new CachedSource<>(responseContext) : responseContext;

        // CombinedFactory.create selects kind 0. Its get builds a HostLoader from the response
        // info payload, the host bridge and the executor supplied by ExecutorSources.DEFAULT.
        InstanceSource hostLoader = CombinedFactory.create(this.responseInfoSource, this.hostSource, ExecutorSources.DEFAULT);
        if (!(hostLoader instanceof CachedSource)) {
            hostLoader = new CachedSource<>(hostLoader);
        }
        this.hostLoaderSource = hostLoader;

        // The runner combines the host, response context, shared executor, host loader and request
        // config. It is cached because the load, close and show entry sets and the ad manager all
        // read it.
        InstanceSource runner = RequestRunnerFactory.create(this.hostSource, this.responseContextSource, shared.executor, hostLoader, shared.requestConfig);
        if (!(runner instanceof CachedSource)) {
            runner = new CachedSource<>(runner);
        }
        this.requestRunnerSource = runner;

        // This constant source is passed alongside a producer to many entry factories below; raw
        // casts are used where a plain InstanceSource parameter is expected.
        ConstantSource constant = AppState.CONSTANT_SOURCE;
        InstanceSource runnerLoadEntries = new ResponseLoadEntryFactory(runner, (InstanceSource) constant, this.jsonSource);
        this.runnerLoadEntriesSource = !(runnerLoadEntries instanceof CachedSource) ? new CachedSource<>(runnerLoadEntries) : runnerLoadEntries;

        // The two builder arguments match the counts of single sources and set sources added: here
        // one addSource call and three addSetSource calls. The same pairing holds for every
        // builder below.
        SourceSetBuilder loadEntries = SourceSetFactory.builder(1, 3);
        loadEntries.addSetSource(parent.globalLoadListeners);
        loadEntries.addSetSource(parent.sharedLoadListeners);
        loadEntries.addSource(this.loadEntrySource);
        loadEntries.addSetSource(this.runnerLoadEntriesSource);
        // The merged set is assigned to loadEntrySetSource inside the call, so the field and the
        // emitter refer to the same set source. The later emitters follow this pattern.
        InstanceSource loadEmitter = LoadEmitterFactory.create(this.loadEntrySetSource = loadEntries.build());
        this.loadEmitterSource = !(loadEmitter instanceof CachedSource) ? new CachedSource<>(loadEmitter) : loadEmitter;

        // If the common CALLBACK_RELAY is not already a CachedSource, each component wraps it and
        // gets its own cached relay. Otherwise that one common source, and the relay it caches, is
        // shared by every component.
        InstanceSource relay = CommonSources.CALLBACK_RELAY;
        if (!(relay instanceof CachedSource)) {
            relay = new CachedSource<>(relay);
        }
        this.callbackRelaySource = relay;

        InstanceSource clickEntry = ClickEntryFactory.create(relay, shared.executor);
        this.clickEntrySource = !(clickEntry instanceof CachedSource) ? new CachedSource<>(clickEntry) : clickEntry;

        // Targeting and format are stored as returned, without the cache wrapper, and read by the
        // tracker, renderer and visibility factories.
        this.targetingSource = TargetingFactory.create(module);
        FormatFactory formatFactory = (FormatFactory) (this.formatSource = FormatFactory.create(module));
        // The tracker takes the shared clock and network monitor, the session and the format
        // factory obtained through the cast just above.
        TrackerFactory trackerFactory = new TrackerFactory(shared.clock, shared.networkMonitor, this.sessionSource, formatFactory);
        InstanceSource tracker;
        if ((Object) trackerFactory instanceof CachedSource) {
            tracker = trackerFactory;
        } else {
            tracker = new CachedSource<>(trackerFactory);
        }
        this.trackerSource = tracker;

        // The view source is stored uncached, so whatever ViewFactory yields on each get reaches
        // the renderer as is.
        ViewFactory viewFactory = (ViewFactory) (this.viewSource = new ViewFactory(viewModule, 0));
        // The renderer is cached because the click, impression, close, failure and metadata
        // entries are all derived from it, and so share one renderer.
        InstanceSource renderer = RendererFactory.create(parent.context, (InstanceSource) constant, shared.scheduledExecutor, this.targetingSource,
                this.sessionSource, parent.taskScheduler, tracker, viewFactory, shared.responseCache, parent.renderSettings, shared.renderFlags);
        if (!(renderer instanceof CachedSource)) {
            renderer = new CachedSource<>(renderer);
        }
        this.rendererSource = renderer;
        // Left uncached, like the other renderer-derived entries built with the constant source.
        this.rendererClickEntrySource = RendererBindings.createClickEntry(renderer, constant);

        // Three single sources (the parent's click listener, the relay entry and the renderer
        // entry) and two parent sets.
        SourceSetBuilder clickEntries = SourceSetFactory.builder(3, 2);
        clickEntries.addSource(parent.clickListener);
        clickEntries.addSetSource(parent.globalClickListeners);
        clickEntries.addSetSource(parent.sharedClickListeners);
        clickEntries.addSource(this.clickEntrySource);
        clickEntries.addSource(this.rendererClickEntrySource);
        InstanceSource clickEmitter = ClickEmitterFactory.create(this.clickEntrySetSource = clickEntries.build());
        this.clickEmitterSource = !(clickEmitter instanceof CachedSource) ? new CachedSource<>(clickEmitter) : clickEmitter;

        // The checker and the logger below are both cached, because the visibility impression,
        // visibility close, video and state entries each read both of them.
        InstanceSource visibilityChecker = VisibilityCheckerFactory.create(parent.context, shared.adConfig, shared.visibilityConfig,
                this.targetingSource, this.sessionSource, shared.clock);
        this.visibilityCheckerSource = !(visibilityChecker instanceof CachedSource) ? new CachedSource<>(visibilityChecker) : visibilityChecker;

        // Differs from the checker's inputs by also taking the UI executor and the parent's
        // logging config.
        InstanceSource visibilityLogger = VisibilityLoggerFactory.create(parent.context, shared.adConfig, this.targetingSource,
                this.sessionSource, shared.clock, shared.uiExecutor, parent.loggingConfig);
        if (!(visibilityLogger instanceof CachedSource)) {
            visibilityLogger = new CachedSource<>(visibilityLogger);
        }
        this.visibilityLoggerSource = visibilityLogger;

        InstanceSource visibilityImpressionEntry = VisibilityBindings.createImpressionEntry(this.visibilityCheckerSource, constant, visibilityLogger);
        this.visibilityImpressionEntrySource = !(visibilityImpressionEntry instanceof CachedSource)
                ? new CachedSource<>(visibilityImpressionEntry) : visibilityImpressionEntry;

        InstanceSource impressionEntry = ContextBindings.createImpressionEntry(this.callbackRelaySource, shared.executor);
        this.impressionEntrySource = !(impressionEntry instanceof CachedSource) ? new CachedSource<>(impressionEntry) : impressionEntry;
        this.rendererImpressionEntrySource = RendererImpressionFactory.create(this.rendererSource, constant);

        // Impressions merge five single sources (two from the parent, plus the visibility, relay
        // and renderer entries) with the parent's two listener sets.
        SourceSetBuilder impressionEntries = SourceSetFactory.builder(5, 2);
        impressionEntries.addSource(parent.impressionListener);
        impressionEntries.addSource(parent.extraImpressionListener);
        impressionEntries.addSetSource(parent.globalImpressionListeners);
        impressionEntries.addSetSource(parent.sharedImpressionListeners);
        impressionEntries.addSource(this.visibilityImpressionEntrySource);
        impressionEntries.addSource(this.impressionEntrySource);
        impressionEntries.addSource(this.rendererImpressionEntrySource);
        InstanceSource impressionEmitter = ImpressionBindings.createEmitter(this.impressionEntrySetSource = impressionEntries.build());
        this.impressionEmitterSource = !(impressionEmitter instanceof CachedSource) ? new CachedSource<>(impressionEmitter) : impressionEmitter;

        InstanceSource visibilityCloseEntry = VisibilityCloseEntryFactory.create(this.visibilityCheckerSource, constant, this.visibilityLoggerSource);
        this.visibilityCloseEntrySource = !(visibilityCloseEntry instanceof CachedSource) ? new CachedSource<>(visibilityCloseEntry) : visibilityCloseEntry;

        InstanceSource closeEntry = CloseEntryFactory.create(this.callbackRelaySource, shared.executor);
        this.closeEntrySource = !(closeEntry instanceof CachedSource) ? new CachedSource<>(closeEntry) : closeEntry;

        InstanceSource openEntry = OpenEntryFactory.create(this.callbackRelaySource, shared.executor);
        this.openEntrySource = !(openEntry instanceof CachedSource) ? new CachedSource<>(openEntry) : openEntry;

        // Only the parent's open listeners and the relay-based open entry feed the open emitter.
        SourceSetBuilder openEntries = SourceSetFactory.builder(1, 1);
        openEntries.addSetSource(parent.openListeners);
        openEntries.addSource(this.openEntrySource);
        // The open emitter also takes the session. It must exist before the close and leave sets,
        // because openCloseEntrySource and openLeaveEntrySource are derived from it.
        InstanceSource openEmitter = OpenBindings.createEmitter(this.openEntrySetSource = openEntries.build(), this.sessionSource);
        if (!(openEmitter instanceof CachedSource)) {
            openEmitter = new CachedSource<>(openEmitter);
        }
        this.openEmitterSource = openEmitter;
        // The local openEmitter is the same cached source just stored in openEmitterSource.
        this.openCloseEntrySource = OpenBindings.createCloseEntry(openEmitter, constant);
        this.rendererCloseEntrySource = RendererCloseEntryFactory.create(this.rendererSource, constant);

        InstanceSource runnerCloseEntries = RunnerCloseEntriesFactory.create(this.requestRunnerSource, constant, this.jsonSource);
        this.runnerCloseEntriesSource = !(runnerCloseEntries instanceof CachedSource) ? new CachedSource<>(runnerCloseEntries) : runnerCloseEntries;

        // The close set is tied for the most single sources: six singles (two from the parent,
        // plus the visibility, relay, open and renderer entries) and three sets, the last coming
        // from the request runner.
        SourceSetBuilder closeEntries = SourceSetFactory.builder(6, 3);
        closeEntries.addSource(parent.closeListener);
        closeEntries.addSource(parent.extraCloseListener);
        closeEntries.addSetSource(parent.globalCloseListeners);
        closeEntries.addSetSource(parent.sharedCloseListeners);
        closeEntries.addSource(this.visibilityCloseEntrySource);
        closeEntries.addSource(this.closeEntrySource);
        closeEntries.addSource(this.openCloseEntrySource);
        closeEntries.addSource(this.rendererCloseEntrySource);
        closeEntries.addSetSource(this.runnerCloseEntriesSource);
        InstanceSource closeEmitter = CloseEmitterFactory.create(this.closeEntrySetSource = closeEntries.build());
        this.closeEmitterSource = !(closeEmitter instanceof CachedSource) ? new CachedSource<>(closeEmitter) : closeEmitter;

        // The resume tracker is cached and then wrapped by an uncached resume entry that pairs it
        // with the constant source.
        InstanceSource resumeTracker = RendererBindings.createResumeTracker(this.sessionSource, shared.networkMonitor);
        if (!(resumeTracker instanceof CachedSource)) {
            resumeTracker = new CachedSource<>(resumeTracker);
        }
        this.resumeTrackerSource = resumeTracker;
        this.resumeEntrySource = ResumeEntryFactory.create(resumeTracker, constant);

        SourceSetBuilder resumeEntries = SourceSetFactory.builder(1, 1);
        resumeEntries.addSetSource(parent.resumeListeners);
        resumeEntries.addSource(this.resumeEntrySource);
        InstanceSource resumeEmitter = ResumeBindings.createResumeEmitter(this.resumeEntrySetSource = resumeEntries.build());
        this.resumeEmitterSource = !(resumeEmitter instanceof CachedSource) ? new CachedSource<>(resumeEmitter) : resumeEmitter;

        // These locals only alias fields for the LeaveEntryFactory call; the leave entry follows
        // the same relay-plus-executor pairing as the other relay entries.
        InstanceSource<CallbackRelay> callbackRelay = this.callbackRelaySource;
        InstanceSource<Executor> executor = shared.executor;
        InstanceSource leaveEntry = new LeaveEntryFactory(callbackRelay, executor, 0);
        this.leaveEntrySource = !(leaveEntry instanceof CachedSource) ? new CachedSource<>(leaveEntry) : leaveEntry;
        InstanceSource<OpenEmitter> openEmitterRef = this.openEmitterSource;
        // LeaveBindings is built here from the open emitter, the constant source and 0, and is
        // built again later from the view module and the exit relay to supply the view show
        // entries.
        this.openLeaveEntrySource = new LeaveBindings(openEmitterRef, constant, 0);

        SourceSetBuilder leaveBuilder = SourceSetFactory.builder(2, 1);
        leaveBuilder.addSetSource(parent.leaveListeners);
        leaveBuilder.addSource(this.leaveEntrySource);
        leaveBuilder.addSource(this.openLeaveEntrySource);
        // The cast relies on build returning a SourceSetFactory; the reward, state and show sets
        // use the same cast.
        SourceSetFactory leaveEntries = (SourceSetFactory) (this.leaveEntrySetSource = leaveBuilder.build());
        InstanceSource leaveEmitter = new LeaveEmitterFactory(leaveEntries, 0);
        if (!(leaveEmitter instanceof CachedSource)) {
            leaveEmitter = new CachedSource<>(leaveEmitter);
        }
        this.leaveEmitterSource = leaveEmitter;

        // The exit relay joins the session with the cached close and leave emitters. It is cached
        // because both the view failure entries and the view show entries read it.
        InstanceSource exitRelay = new ExitRelayFactory(this.sessionSource, this.closeEmitterSource, leaveEmitter, 0);
        if (!(exitRelay instanceof CachedSource)) {
            exitRelay = new CachedSource<>(exitRelay);
        }
        this.exitRelaySource = exitRelay;
        this.viewFailureEntriesSource = new ViewFailureEntriesFactory(viewModule, exitRelay, 0);

        // The same class as the resume entry, but constructed from the listener module and the
        // shared listener instead of the resume tracker and the constant source.
        InstanceSource trackerFailureEntry = new ResumeEntryFactory(listenerModule, this.sharedListenerSource);
        this.trackerFailureEntrySource = !(trackerFailureEntry instanceof CachedSource) ? new CachedSource<>(trackerFailureEntry) : trackerFailureEntry;
        this.rendererFailureEntrySource = OpenBindings.createFailureEntry(this.rendererSource, constant);

        // The failure set is tied for the most single sources: six single sources (four from the
        // parent, plus the tracker and renderer entries) and four sets, including the view failure
        // entries.
        SourceSetBuilder failureEntries = SourceSetFactory.builder(6, 4);
        failureEntries.addSource(parent.failureListener);
        failureEntries.addSource(parent.extraFailureListener);
        failureEntries.addSource(parent.auxFailureListener);
        failureEntries.addSetSource(parent.globalFailureListeners);
        failureEntries.addSetSource(parent.sharedFailureListeners);
        failureEntries.addSetSource(parent.auxFailureListeners);
        failureEntries.addSource(parent.lateFailureListener);
        failureEntries.addSetSource(this.viewFailureEntriesSource);
        failureEntries.addSource(this.trackerFailureEntrySource);
        failureEntries.addSource(this.rendererFailureEntrySource);
        InstanceSource failureEmitter = FailureEmitterFactory.create(this.failureEntrySetSource = failureEntries.build());
        this.failureEmitterSource = !(failureEmitter instanceof CachedSource) ? new CachedSource<>(failureEmitter) : failureEmitter;

        // The click relay wraps the cached click emitter, so app events reach the same click
        // emitter that the click accessor returns.
        InstanceSource clickRelay = ImpressionBindings.createClickRelay(this.clickEmitterSource);
        if (!(clickRelay instanceof CachedSource)) {
            clickRelay = new CachedSource<>(clickRelay);
        }
        this.clickRelaySource = clickRelay;
        this.appEventEntrySource = AppEventEntryFactory.create(listenerModule, clickRelay);

        InstanceSource relayAppEventEntry = new AppEventRelayEntryFactory(this.callbackRelaySource, shared.executor);
        this.relayAppEventEntrySource = !(relayAppEventEntry instanceof CachedSource) ? new CachedSource<>(relayAppEventEntry) : relayAppEventEntry;

        SourceSetBuilder appEventEntries = SourceSetFactory.builder(2, 1);
        appEventEntries.addSetSource(parent.appEventListeners);
        appEventEntries.addSource(this.appEventEntrySource);
        appEventEntries.addSource(this.relayAppEventEntrySource);
        InstanceSource appEventEmitter = ConfigBindings.createAppEventEmitter(this.appEventEntrySetSource = appEventEntries.build());
        this.appEventEmitterSource = !(appEventEmitter instanceof CachedSource) ? new CachedSource<>(appEventEmitter) : appEventEmitter;

        // Zero single sources and one set: the reward emitter sees only parent listeners.
        SourceSetBuilder rewardBuilder = SourceSetFactory.builder(0, 1);
        rewardBuilder.addSetSource(parent.rewardListeners);
        SourceSetFactory rewardEntries = (SourceSetFactory) (this.rewardEntrySetSource = rewardBuilder.build());
        InstanceSource rewardEmitter = new RewardEmitterFactory(rewardEntries);
        this.rewardEmitterSource = !(rewardEmitter instanceof CachedSource) ? new CachedSource<>(rewardEmitter) : rewardEmitter;

        InstanceSource videoEntry = VideoBindings.createVideoEntry(this.visibilityCheckerSource, constant, this.visibilityLoggerSource);
        this.videoEntrySource = !(videoEntry instanceof CachedSource) ? new CachedSource<>(videoEntry) : videoEntry;

        // One single source and no sets: the video emitter sees only the visibility-based video
        // entry.
        SourceSetBuilder videoEntries = SourceSetFactory.builder(1, 0);
        videoEntries.addSource(this.videoEntrySource);
        InstanceSource videoEmitter = ConfigBindings.createVideoEmitter(this.videoEntrySetSource = videoEntries.build());
        this.videoEmitterSource = !(videoEmitter instanceof CachedSource) ? new CachedSource<>(videoEmitter) : videoEmitter;

        InstanceSource metadataEntry = MetadataEntryFactory.create(this.callbackRelaySource, shared.executor);
        this.metadataEntrySource = !(metadataEntry instanceof CachedSource) ? new CachedSource<>(metadataEntry) : metadataEntry;
        // The metadata entry from the renderer is created by LoadEntryFactory's static method,
        // which is separate from the load entry constructor used earlier.
        this.rendererMetadataEntrySource = LoadEntryFactory.createMetadataEntry(this.rendererSource, constant);

        SourceSetBuilder metadataEntries = SourceSetFactory.builder(2, 1);
        metadataEntries.addSetSource(parent.metadataListeners);
        metadataEntries.addSource(this.metadataEntrySource);
        metadataEntries.addSource(this.rendererMetadataEntrySource);
        // Unlike the other emitters, this one is stored as returned, without the cache wrapper;
        // the only consumer in this class is StateEmitterFactory.
        this.metadataEmitterSource = MetadataEmitterFactory.create(this.metadataEntrySetSource = metadataEntries.build());

        InstanceSource<VisibilityChecker> checker = this.visibilityCheckerSource;
        InstanceSource<VisibilityLogger> logger = this.visibilityLoggerSource;
        InstanceSource stateEntry = new StateEntryFactory(checker, constant, logger);
        this.stateEntrySource = !(stateEntry instanceof CachedSource) ? new CachedSource<>(stateEntry) : stateEntry;

        SourceSetBuilder stateBuilder = SourceSetFactory.builder(1, 0);
        stateBuilder.addSource(this.stateEntrySource);
        SourceSetFactory stateEntries = (SourceSetFactory) (this.stateEntrySetSource = stateBuilder.build());
        InstanceSource<MetadataEmitter> metadataEmitter = this.metadataEmitterSource;
        // The state emitter combines the metadata emitter, the state entry set and the constant
        // source, so metadata must be wired first.
        InstanceSource stateEmitter = new StateEmitterFactory(metadataEmitter, stateEntries, (InstanceSource) constant);
        this.stateEmitterSource = !(stateEmitter instanceof CachedSource) ? new CachedSource<>(stateEmitter) : stateEmitter;

        InstanceSource<ExitRelay> exitRelayRef = this.exitRelaySource;
        this.viewShowEntriesSource = new LeaveBindings(viewModule, exitRelayRef);

        InstanceSource runnerShowEntries = VideoBindings.createShowEntries(this.requestRunnerSource, constant, this.jsonSource);
        this.runnerShowEntriesSource = !(runnerShowEntries instanceof CachedSource) ? new CachedSource<>(runnerShowEntries) : runnerShowEntries;

        // The show set takes three sets and no single sources: the parent's show listeners, the
        // entries from the view and exit relay, and the entries from the request runner.
        SourceSetBuilder showBuilder = SourceSetFactory.builder(0, 3);
        showBuilder.addSetSource(parent.showListeners);
        showBuilder.addSetSource(this.viewShowEntriesSource);
        showBuilder.addSetSource(this.runnerShowEntriesSource);
        SourceSetFactory showEntries = (SourceSetFactory) (this.showEntrySetSource = showBuilder.build());
        InstanceSource showEmitter = VisibilityBindings.createShowEmitter(parent.appContext, showEntries, this.sessionSource);
        this.showEmitterSource = !(showEmitter instanceof CachedSource) ? new CachedSource<>(showEmitter) : showEmitter;

        InstanceSource<Context> appContext = parent.appContext;
        // The ad handler is cached because both the presenter and the ad manager read it; it takes
        // this component's own jobRegistry.
        InstanceSource adHandler = AdHandlerFactory.create(this.jobRegistry, appContext, shared.appInfo, this.sessionSource, shared.storage);
        if (!(adHandler instanceof CachedSource)) {
            adHandler = new CachedSource<>(adHandler);
        }
        this.adHandlerSource = adHandler;

        InstanceSource presenter = PresenterFactory.create(this.presenterModule, parent.appContext, adHandler);
        this.presenterSource = !(presenter instanceof CachedSource) ? new CachedSource<>(presenter) : presenter;

        // Background listeners come only from the parent.
        SourceSetBuilder backgroundEntries = SourceSetFactory.builder(0, 1);
        backgroundEntries.addSetSource(parent.backgroundListeners);
        InstanceSource backgroundEmitter = ResumeBindings.createBackgroundEmitter(this.backgroundEntrySetSource = backgroundEntries.build());
        this.backgroundEmitterSource = !(backgroundEmitter instanceof CachedSource) ? new CachedSource<>(backgroundEmitter) : backgroundEmitter;

        // The ad manager receives the cached emitters, runner, presenter, handler and many shared
        // services; parent.readyHandler and parent.resultHandler are passed as the parent provides
        // them.
        InstanceSource adManager = AdManagerFactory.create(this.impressionEmitterSource, this.clickEmitterSource, parent.readyHandler,
                this.appEventEmitterSource, parent.resultHandler, shared.executor, this.showEmitterSource, this.requestRunnerSource,
                this.presenterSource, this.loadEmitterSource, this.adHandlerSource, shared.responseCache, this.backgroundEmitterSource,
                shared.clock, shared.networkMonitor, shared.visibilityConfig, shared.uiExecutor);
        this.adManagerSource = !(adManager instanceof CachedSource) ? new CachedSource<>(adManager) : adManager;
    }

    /**
     * These accessors call get on cached emitter sources, so repeated calls return the instance
     * created on first use.
     */
    @Override
    public final LoadEmitter loadEmitter() {
        return loadEmitterSource.get();
    }

    @Override
    public final ClickEmitter clickEmitter() {
        return clickEmitterSource.get();
    }

    @Override
    public final ImpressionEmitter impressionEmitter() {
        return impressionEmitterSource.get();
    }

    @Override
    public final CloseEmitter closeEmitter() {
        return closeEmitterSource.get();
    }

    @Override
    public final ResumeEmitter resumeEmitter() {
        return resumeEmitterSource.get();
    }

    /**
     * Builds a new hub on each call. The emitters come from cached sources, so every hub shares
     * them, while resultHandler is read from the parent's source as is.
     */
    @Override
    public final AdEventHub createEventHub() {
        return new AdEventHub(impressionEmitterSource.get(), closeEmitterSource.get(), clickEmitterSource.get(), failureEmitterSource.get(),
                parent.resultHandler.get(), appEventEmitterSource.get(), rewardEmitterSource.get(), videoEmitterSource.get(),
                stateEmitterSource.get());
    }

    /**
     * Takes the same nine arguments, in the same order, as createEventHub.
     */
    @Override
    public final AdEventRouter createEventRouter() {
        return new AdEventRouter(impressionEmitterSource.get(), closeEmitterSource.get(), clickEmitterSource.get(), failureEmitterSource.get(),
                parent.resultHandler.get(), appEventEmitterSource.get(), rewardEmitterSource.get(), videoEmitterSource.get(),
                stateEmitterSource.get());
    }
}
