/*
 * Keeps one libGDX object pool per concrete user action class, so action objects can be reused
 * instead of being allocated each time. The constructor stores each pool in a map keyed by the
 * class it creates. Each pool's newObject builds the action with the AppContext passed to the
 * constructor. Callers fetch a typed pool with getPool and obtain actions from it, then return
 * finished actions through repool, which keeps an action while that pool's free list is below its
 * max and disposes it otherwise. dispose drains and disposes the free actions and then drops the
 * map, so getPool and repool must not be called after it.
 */
package org.pelmelix.sticknodes.data.useractions;

import app.render.AppContext;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.ObjectMap;
import com.badlogic.gdx.utils.Pool;

/**
 * <h1>User action object pools</h1>
 * 
 * <p>This is a collection of object pools for every user action type.</p>
 * 
 * <p>At the moment, only x1 area is pooled: UserAction objects.</p>
 * 
 * <p>If anything else should be additionally pooled, add its pool to this.</p>
 *
 */
public class UserActionPools implements Disposable {

	/**
	 * Maps each concrete action class to the pool that creates and stores instances of exactly
	 * that class. The map and pools use raw types, so type safety comes back only through the
	 * unchecked cast in getPool. dispose sets this field to null, and any lookup after that throws
	 * NullPointerException.
	 */
	private ObjectMap<Class, Pool> _pools;

	/**
	 * Creates the object pools for all classes.
	 * @param preallocSize The initial capacity and the maximum amount of free objects of each pool.
	 */
	public UserActionPools(final AppContext animationScreenRef, int preallocSize) {

		// Keys must be the exact runtime class of the action, because repool finds pools with
		// action.getClass(). An instance of a subclass of a registered class would find no pool.
		// ObjectMap.put replaces any earlier value for the same key, so registering a class twice
		// would silently keep only the later pool.
		_pools = new ObjectMap<Class, Pool>();

		// Note: if any more user action classes exist in the future, be sure to add them here.
		_pools.put(ConnectorAddAction.class, new Pool<ConnectorAddAction>(preallocSize, preallocSize) {
			@Override
			protected ConnectorAddAction newObject() {
				// The instance built by each anonymous pool receives the AppContext reference
				// captured from the constructor parameter, so pooled actions keep sharing that one
				// context across every reuse.
				return new ConnectorAddAction(animationScreenRef);
			}
		});
		_pools.put(ConnectorChangeEndpointAction.class, new Pool<ConnectorChangeEndpointAction>(preallocSize, preallocSize) {
			@Override
			protected ConnectorChangeEndpointAction newObject() {
				return new ConnectorChangeEndpointAction(animationScreenRef);
			}
		});
		_pools.put(ConnectorChangeAction.class, new Pool<ConnectorChangeAction>(preallocSize, preallocSize) {
			@Override
			protected ConnectorChangeAction newObject() {
				return new ConnectorChangeAction(animationScreenRef);
			}
		});
		_pools.put(RotateAllCamerasAction.class, new Pool<RotateAllCamerasAction>(preallocSize, preallocSize) {
			@Override
			protected RotateAllCamerasAction newObject() {
				return new RotateAllCamerasAction(animationScreenRef);
			}
		});
		_pools.put(ModifyBranchColorSwapAction.class, new Pool<ModifyBranchColorSwapAction>(preallocSize, preallocSize) {
			@Override
			protected ModifyBranchColorSwapAction newObject() {
				return new ModifyBranchColorSwapAction(animationScreenRef);
			}
		});
		// Frame actions are split across several classes and so several pools. A FrameAddAction
		// returned through repool is only ever handed out again by this pool and never mixed with
		// FrameChangeAction instances, which keeps the cast in getPool sound.
		_pools.put(FrameAddAction.class, new Pool<FrameAddAction>(preallocSize, preallocSize) {
			@Override
			protected FrameAddAction newObject() {
				return new FrameAddAction(animationScreenRef);
			}
		});
		_pools.put(FrameChangeAction.class, new Pool<FrameChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FrameChangeAction newObject() {
				return new FrameChangeAction(animationScreenRef);
			}
		});
		_pools.put(FrameDelayChangeAction.class, new Pool<FrameDelayChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FrameDelayChangeAction newObject() {
				return new FrameDelayChangeAction(animationScreenRef);
			}
		});
		_pools.put(FrameDelaySecondsChangeAction.class, new Pool<FrameDelaySecondsChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FrameDelaySecondsChangeAction newObject() {
				return new FrameDelaySecondsChangeAction(animationScreenRef);
			}
		});
		_pools.put(FrameDeleteAction.class, new Pool<FrameDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected FrameDeleteAction newObject() {
				return new FrameDeleteAction(animationScreenRef);
			}
		});
		_pools.put(FrameSelectionAction.class, new Pool<FrameSelectionAction>(preallocSize, preallocSize) {
			@Override
			protected FrameSelectionAction newObject() {
				return new FrameSelectionAction(animationScreenRef);
			}
		});
		_pools.put(PanningAction.class, new Pool<PanningAction>(preallocSize, preallocSize) {
			@Override
			protected PanningAction newObject() {
				return new PanningAction(animationScreenRef);
			}
		});
		// Each stickfigure action pool has its own free-list cap of preallocSize. Heavy use of one
		// type, such as adding figures, cannot use up or evict the idle instances kept for
		// deleting or changing them.
		_pools.put(StickfigureAddAction.class, new Pool<StickfigureAddAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureAddAction newObject() {
				return new StickfigureAddAction(animationScreenRef);
			}
		});
		_pools.put(StickfigureChangeAction.class, new Pool<StickfigureChangeAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureChangeAction newObject() {
				return new StickfigureChangeAction(animationScreenRef);
			}
		});
		_pools.put(StickfigureDeleteAction.class, new Pool<StickfigureDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureDeleteAction newObject() {
				return new StickfigureDeleteAction(animationScreenRef);
			}
		});
		_pools.put(FigureOrderChangeAction.class, new Pool<FigureOrderChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FigureOrderChangeAction newObject() {
				return new FigureOrderChangeAction(animationScreenRef);
			}
		});
		_pools.put(StickfigureRotateAction.class, new Pool<StickfigureRotateAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureRotateAction newObject() {
				return new StickfigureRotateAction(animationScreenRef);
			}
		});
		// A pool's free list grows only through repool. If a StickNodeAddAction is obtained and
		// never returned, the pool builds a fresh one on the next obtain rather than reusing it.
		_pools.put(StickNodeAddAction.class, new Pool<StickNodeAddAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeAddAction newObject() {
				return new StickNodeAddAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeChangeAction.class, new Pool<StickNodeChangeAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeChangeAction newObject() {
				return new StickNodeChangeAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeDeleteAction.class, new Pool<StickNodeDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeDeleteAction newObject() {
				return new StickNodeDeleteAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeDeleteOneAction.class, new Pool<StickNodeDeleteOneAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeDeleteOneAction newObject() {
				return new StickNodeDeleteOneAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeFlipAction.class, new Pool<StickNodeFlipAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeFlipAction newObject() {
				return new StickNodeFlipAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeOrderChangeAction.class, new Pool<StickNodeOrderChangeAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeOrderChangeAction newObject() {
				return new StickNodeOrderChangeAction(animationScreenRef);
			}
		});
		_pools.put(StickNodeSplitAction.class, new Pool<StickNodeSplitAction>(preallocSize, preallocSize) {
			@Override
			protected StickNodeSplitAction newObject() {
				return new StickNodeSplitAction(animationScreenRef);
			}
		});
		// Add, delete and change for textfield boxes are distinct keys. repool picks the pool from
		// the action's runtime class, so a caller never chooses the pool when returning one, and
		// an instance can only come back as the same type.
		_pools.put(TextfieldBoxAddAction.class, new Pool<TextfieldBoxAddAction>(preallocSize, preallocSize) {
			@Override
			protected TextfieldBoxAddAction newObject() {
				return new TextfieldBoxAddAction(animationScreenRef);
			}
		});
		_pools.put(TextfieldBoxDeleteAction.class, new Pool<TextfieldBoxDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected TextfieldBoxDeleteAction newObject() {
				return new TextfieldBoxDeleteAction(animationScreenRef);
			}
		});
		_pools.put(TextfieldBoxChangeAction.class, new Pool<TextfieldBoxChangeAction>(preallocSize, preallocSize) {
			@Override
			protected TextfieldBoxChangeAction newObject() {
				return new TextfieldBoxChangeAction(animationScreenRef);
			}
		});
		_pools.put(FrameCameraChangeAction.class, new Pool<FrameCameraChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FrameCameraChangeAction newObject() {
				return new FrameCameraChangeAction(animationScreenRef);
			}
		});
		_pools.put(FigureJoinAction.class, new Pool<FigureJoinAction>(preallocSize, preallocSize) {
			@Override
			protected FigureJoinAction newObject() {
				return new FigureJoinAction(animationScreenRef);
			}
		});
		_pools.put(FigureUnjoinAction.class, new Pool<FigureUnjoinAction>(preallocSize, preallocSize) {
			@Override
			protected FigureUnjoinAction newObject() {
				return new FigureUnjoinAction(animationScreenRef);
			}
		});

		_pools.put(ObjectArrowPixelMoveAction.class, new Pool<ObjectArrowPixelMoveAction>(preallocSize, preallocSize) {
			@Override
			protected ObjectArrowPixelMoveAction newObject() {
				return new ObjectArrowPixelMoveAction(animationScreenRef);
			}
		});
		// As with every registration here, the anonymous subclass only overrides newObject.
		// Obtain, free and the max check use the stock Pool behavior, with nothing extra to reset
		// the action on return.
		_pools.put(PolyfillConvertAnchorAction.class, new Pool<PolyfillConvertAnchorAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillConvertAnchorAction newObject() {
				return new PolyfillConvertAnchorAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillAddPolynodeAction.class, new Pool<PolyfillAddPolynodeAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillAddPolynodeAction newObject() {
				return new PolyfillAddPolynodeAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillRemovePolynodeAction.class, new Pool<PolyfillRemovePolynodeAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillRemovePolynodeAction newObject() {
				return new PolyfillRemovePolynodeAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillFinishAction.class, new Pool<PolyfillFinishAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillFinishAction newObject() {
				return new PolyfillFinishAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillDeleteAnchorAction.class, new Pool<PolyfillDeleteAnchorAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillDeleteAnchorAction newObject() {
				return new PolyfillDeleteAnchorAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillEditAction.class, new Pool<PolyfillEditAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillEditAction newObject() {
				return new PolyfillEditAction(animationScreenRef);
			}
		});

		// Dialog shown and hidden actions are pooled separately, even though they are likely
		// created in pairs. Each pool keeps at most preallocSize spare instances of its own type.
		_pools.put(ModifyBranchDialogShownAction.class, new Pool<ModifyBranchDialogShownAction>(preallocSize, preallocSize) {
			@Override
			protected ModifyBranchDialogShownAction newObject() {
				return new ModifyBranchDialogShownAction(animationScreenRef);
			}
		});

		_pools.put(ModifyBranchDialogHiddenAction.class, new Pool<ModifyBranchDialogHiddenAction>(preallocSize, preallocSize) {
			@Override
			protected ModifyBranchDialogHiddenAction newObject() {
				return new ModifyBranchDialogHiddenAction(animationScreenRef);
			}
		});

		_pools.put(BranchChangeAction.class, new Pool<BranchChangeAction>(preallocSize, preallocSize) {
			@Override
			protected BranchChangeAction newObject() {
				return new BranchChangeAction(animationScreenRef);
			}
		});
		_pools.put(BranchOrderChangeAction.class, new Pool<BranchOrderChangeAction>(preallocSize, preallocSize) {
			@Override
			protected BranchOrderChangeAction newObject() {
				return new BranchOrderChangeAction(animationScreenRef);
			}
		});
		_pools.put(AutoCameraAddAction.class, new Pool<AutoCameraAddAction>(preallocSize, preallocSize) {
			@Override
			protected AutoCameraAddAction newObject() {
				return new AutoCameraAddAction(animationScreenRef);
			}
		});
		_pools.put(AutoCameraDeleteAction.class, new Pool<AutoCameraDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected AutoCameraDeleteAction newObject() {
				return new AutoCameraDeleteAction(animationScreenRef);
			}
		});
		// Figure lock and textfield lock actions for the camera are separate classes and therefore
		// separate pools. Returning an AddCameraFigureLockAction always lands it in this pool,
		// never in AddCameraTextfieldLockAction's.
		_pools.put(AddCameraFigureLockAction.class, new Pool<AddCameraFigureLockAction>(preallocSize, preallocSize) {
			@Override
			protected AddCameraFigureLockAction newObject() {
				return new AddCameraFigureLockAction(animationScreenRef);
			}
		});
		_pools.put(RemoveCameraFigureLockAction.class, new Pool<RemoveCameraFigureLockAction>(preallocSize, preallocSize) {
			@Override
			protected RemoveCameraFigureLockAction newObject() {
				return new RemoveCameraFigureLockAction(animationScreenRef);
			}
		});
		_pools.put(ModifyCameraStickfigureLockAction.class, new Pool<ModifyCameraStickfigureLockAction>(preallocSize, preallocSize) {
			@Override
			protected ModifyCameraStickfigureLockAction newObject() {
				return new ModifyCameraStickfigureLockAction(animationScreenRef);
			}
		});
		_pools.put(DoubleUndoRedoAction.class, new Pool<DoubleUndoRedoAction>(preallocSize, preallocSize) {
			@Override
			protected DoubleUndoRedoAction newObject() {
				return new DoubleUndoRedoAction(animationScreenRef);
			}
		});
		_pools.put(FrameStickfigureOrderSetAction.class, new Pool<FrameStickfigureOrderSetAction>(preallocSize, preallocSize) {
			@Override
			protected FrameStickfigureOrderSetAction newObject() {
				return new FrameStickfigureOrderSetAction(animationScreenRef);
			}
		});
		// The movieclip reference actions that follow are registered one class per pool like the
		// rest. A caller asking getPool for a class that is not registered here gets null rather
		// than an exception.
		_pools.put(MCReferenceChangeAction.class, new Pool<MCReferenceChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceChangeAction newObject() {
				return new MCReferenceChangeAction(animationScreenRef);
			}
		});
		_pools.put(MCNodeChangeAction.class, new Pool<MCNodeChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MCNodeChangeAction newObject() {
				return new MCNodeChangeAction(animationScreenRef);
			}
		});
		_pools.put(MCReferenceFlipAction.class, new Pool<MCReferenceFlipAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceFlipAction newObject() {
				return new MCReferenceFlipAction(animationScreenRef);
			}
		});
		_pools.put(MCReferencePlaymodeChangeAction.class, new Pool<MCReferencePlaymodeChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferencePlaymodeChangeAction newObject() {
				return new MCReferencePlaymodeChangeAction(animationScreenRef);
			}
		});

		_pools.put(MCReferencePlayDuringDelayChangeAction.class, new Pool<MCReferencePlayDuringDelayChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferencePlayDuringDelayChangeAction newObject() {
				return new MCReferencePlayDuringDelayChangeAction(animationScreenRef);
			}
		});
		_pools.put(MCReferenceStartFrameChangeAction.class, new Pool<MCReferenceStartFrameChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceStartFrameChangeAction newObject() {
				return new MCReferenceStartFrameChangeAction(animationScreenRef);
			}
		});
		_pools.put(MCReferenceAddAction.class, new Pool<MCReferenceAddAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceAddAction newObject() {
				return new MCReferenceAddAction(animationScreenRef);
			}
		});
		_pools.put(MCReferencePasteAction.class, new Pool<MCReferencePasteAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferencePasteAction newObject() {
				return new MCReferencePasteAction(animationScreenRef);
			}
		});
		_pools.put(MCReferenceDeleteAction.class, new Pool<MCReferenceDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceDeleteAction newObject() {
				return new MCReferenceDeleteAction(animationScreenRef);
			}
		});
		_pools.put(MCReferenceBreakApartAction.class, new Pool<MCReferenceBreakApartAction>(preallocSize, preallocSize) {
			@Override
			protected MCReferenceBreakApartAction newObject() {
				return new MCReferenceBreakApartAction(animationScreenRef);
			}
		});
		// Enter and exit actions have separate pools with separate caps. With preallocSize 2, up
		// to 2 spare enter actions and 2 spare exit actions can be held at the same time.
		_pools.put(MovieclipScreenEnterAction.class, new Pool<MovieclipScreenEnterAction>(preallocSize, preallocSize) {
			@Override
			protected MovieclipScreenEnterAction newObject() {
				return new MovieclipScreenEnterAction(animationScreenRef);
			}
		});
		_pools.put(MovieclipScreenExitAction.class, new Pool<MovieclipScreenExitAction>(preallocSize, preallocSize) {
			@Override
			protected MovieclipScreenExitAction newObject() {
				return new MovieclipScreenExitAction(animationScreenRef);
			}
		});
		_pools.put(MCSetRotationAction.class, new Pool<MCSetRotationAction>(preallocSize, preallocSize) {
			@Override
			protected MCSetRotationAction newObject() {
				return new MCSetRotationAction(animationScreenRef);
			}
		});
		// The free list is capped at preallocSize, but obtain is not. Having more
		// AddTweenedFrameAction objects out at once simply creates extra instances, and repool
		// disposes the surplus when the list is already full.
		_pools.put(AddTweenedFrameAction.class, new Pool<AddTweenedFrameAction>(preallocSize, preallocSize) {
			@Override
			protected AddTweenedFrameAction newObject() {
				return new AddTweenedFrameAction(animationScreenRef);
			}
		});

		_pools.put(StickfigureAndJoinsDeleteAction.class, new Pool<StickfigureAndJoinsDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureAndJoinsDeleteAction newObject() {
				return new StickfigureAndJoinsDeleteAction(animationScreenRef);
			}
		});

		_pools.put(StickfigureAndJoinsPasteAction.class, new Pool<StickfigureAndJoinsPasteAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureAndJoinsPasteAction newObject() {
				return new StickfigureAndJoinsPasteAction(animationScreenRef);
			}
		});

		_pools.put(PasteAffectingNextFrameMCsAction.class, new Pool<PasteAffectingNextFrameMCsAction>(preallocSize, preallocSize) {
			@Override
			protected PasteAffectingNextFrameMCsAction newObject() {
				return new PasteAffectingNextFrameMCsAction(animationScreenRef);
			}
		});

		_pools.put(AddCameraTextfieldLockAction.class, new Pool<AddCameraTextfieldLockAction>(preallocSize, preallocSize) {
			@Override
			protected AddCameraTextfieldLockAction newObject() {
				return new AddCameraTextfieldLockAction(animationScreenRef);
			}
		});
		_pools.put(RemoveCameraTextfieldLockAction.class, new Pool<RemoveCameraTextfieldLockAction>(preallocSize, preallocSize) {
			@Override
			protected RemoveCameraTextfieldLockAction newObject() {
				return new RemoveCameraTextfieldLockAction(animationScreenRef);
			}
		});
		_pools.put(ReplaceCameraFigureLocksAction.class, new Pool<ReplaceCameraFigureLocksAction>(preallocSize, preallocSize) {
			@Override
			protected ReplaceCameraFigureLocksAction newObject() {
				return new ReplaceCameraFigureLocksAction(animationScreenRef);
			}
		});
		_pools.put(PolyfillRecreationAction.class, new Pool<PolyfillRecreationAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillRecreationAction newObject() {
				return new PolyfillRecreationAction(animationScreenRef);
			}
		});
		// The sprite add, change and delete pools each build their actions lazily. If a sprite
		// action type is never used, its pool never allocates a single instance.
		_pools.put(SpriteChangeAction.class, new Pool<SpriteChangeAction>(preallocSize, preallocSize) {
			@Override
			protected SpriteChangeAction newObject() {
				return new SpriteChangeAction(animationScreenRef);
			}
		});
		_pools.put(SpriteAddAction.class, new Pool<SpriteAddAction>(preallocSize, preallocSize) {
			@Override
			protected SpriteAddAction newObject() {
				return new SpriteAddAction(animationScreenRef);
			}
		});
		_pools.put(SpriteDeleteAction.class, new Pool<SpriteDeleteAction>(preallocSize, preallocSize) {
			@Override
			protected SpriteDeleteAction newObject() {
				return new SpriteDeleteAction(animationScreenRef);
			}
		});
		_pools.put(MassFigureOrderChangeAction.class, new Pool<MassFigureOrderChangeAction>(preallocSize, preallocSize) {
			@Override
			protected MassFigureOrderChangeAction newObject() {
				return new MassFigureOrderChangeAction(animationScreenRef);
			}
		});
		_pools.put(StickfigureJoinsStateChangeAction.class, new Pool<StickfigureJoinsStateChangeAction>(preallocSize, preallocSize) {
			@Override
			protected StickfigureJoinsStateChangeAction newObject() {
				return new StickfigureJoinsStateChangeAction(animationScreenRef);
			}
		});
		_pools.put(FrameCameraModeChangeAction.class, new Pool<FrameCameraModeChangeAction>(preallocSize, preallocSize) {
			@Override
			protected FrameCameraModeChangeAction newObject() {
				return new FrameCameraModeChangeAction(animationScreenRef);
			}
		});
		// This is the last registration. A class with no pool here makes getPool return null and
		// makes repool throw NullPointerException when it calls getFree on the missing pool.
		_pools.put(PolyfillReorderPolynodesAction.class, new Pool<PolyfillReorderPolynodesAction>(preallocSize, preallocSize) {
			@Override
			protected PolyfillReorderPolynodesAction newObject() {
				return new PolyfillReorderPolynodesAction(animationScreenRef);
			}
		});
	}

	/**
	 * Disposes only the actions waiting in free lists. Actions that were obtained and never
	 * returned are not reached here and remain the caller's to dispose. The null check turns a
	 * second call into a no-op.
	 */
	@Override
	public void dispose() {
		if(_pools != null) {

			// Obtain and dispose every free object held by each pool.
			for(ObjectMap.Entries<Class, Pool> it = _pools.iterator(); it.hasNext;) {
				Pool pool = it.next().value;

				// getFree is read once when the loop starts, and each obtain pops one free object,
				// so exactly the objects that were free get drained and obtain never falls back to
				// newObject. For example, a pool with 3 free actions runs 3 iterations and ends
				// with 0 free. The cast requires each pooled class to implement Disposable,
				// otherwise a ClassCastException stops the disposal partway through.
				for(int i = pool.getFree(); i > 0; i--) {
					((Disposable)pool.obtain()).dispose(); // Keep obtaining and disposing.
				}
			}

			// Now, release the pools themselves.
			_pools = null;
		}
	}

	/**
	 * Returns the pool registered for exactly objectClass, or null if the class was never
	 * registered, since ObjectMap.get yields null for an absent key. The unchecked cast holds
	 * because each pool was stored under the class its newObject creates. This throws
	 * NullPointerException once dispose has cleared the map.
	 */
	public <T> Pool<T> getPool(Class<T> objectClass) {
		return (Pool<T>)_pools.get(objectClass);
	}

	/**
	 * Returns a finished action to the pool for its runtime class. The action must not be null,
	 * and its class must be registered, because the lookup result is used without a null check.
	 * This must also run before dispose, while the map still exists.
	 */
	public void repool(UserAction action) {
		Pool pool = _pools.get(action.getClass());

		// Comparing against the pool's own max decides between keeping and disposing, so the free
		// list never grows past preallocSize. For example, with preallocSize 4 and 3 free actions,
		// the action is freed and the count becomes 4. The next returned action of that class
		// fails the 4 < 4 check and is disposed instead.
		if(pool.getFree() < pool.max) {
			// Once freed, the caller must stop using the action, because a later obtain from this
			// pool can hand the same instance to another caller.
			pool.free(action); // Keep it.
		} else {
			// Dispose it and let the GC nuke it. This happens when the pool already contains the maximum provided amount.
			action.dispose();
		}
	}
}
