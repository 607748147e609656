package scene;

import app.ui2.Settings;
import app.render.Element;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.utils.Pools;

import java.io.DataInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Stack;

public abstract class SceneNode implements Movable, Locatable{

    public static float sharedFloat = 0.0F;
    public static int sharedInt = 0;
    private SceneNode anchor;
    private ArrayList<Connector> connectors;
    private Connector connector;
    protected float offsetX = 0.0F;
    protected float offsetY2 = 0.0F;
    protected int order = 0;
    protected int extraFlags = 0;
    protected float rotation = 0.0F;
    protected float angle2 = 0.0F;
    protected float length = 0.0F;
    protected float angleDelta = 0.0F;
    protected float heading = 0.0F;
    protected short mode = 0;
    private boolean constrainAngle = false;
    protected boolean flipped = false;
    // set when a legacy rubber tube was converted to a circle on load
    private boolean finished;
    private Stickfigure owner;
    private SceneNode parent;
    private ArrayList<SceneNode> children;
    private Color color;
    private ArrayList<Locatable> listeners;
    private ArrayList<SceneNode> edgeNodes;
    private ArrayList<SceneNode> polyNodes;
    private ArrayList<SceneNode> dependents;
    private short[] cachedIndices;
    private ArrayList<Element> components;

    /**
     * Reorders the polynodes to match the order of the given list.
     * @param newNodes
     */
	public void reorderPolynodes(ArrayList<SceneNode> newNodes){
		
		if(!hasSubSegments())
			throw new IllegalStateException("Can't adjust polynodes of a node that isn't a polyfill anchor.");
		
		// This reorders the polynodes according to the input list.
		final int size = this.polyNodes.size();
		if(!newNodes.isEmpty() && size == newNodes.size()){
			for(int i = 0; i < size; i++){
				SceneNode nodeAtNewPos = newNodes.get(i);
				for(int n = 0; n < size; n++){
					{
						if(polyNodes.get(n) == nodeAtNewPos){
							if(n != i)
								polyNodes.add(n < i ? i - 1 : i, polyNodes.remove(n));
							break;
						}
					}
				}
			}
			rebuildEdges();
			cachedIndices = null;
		}
	}

	public void setSelectable(boolean selectable){
		final boolean isNowStatic = this.setStatic(selectable);
		if(!(this instanceof Connector)){
			if(isNowStatic)
				setSmartStretch(false);
			else
				setDoNotApplySmartStretch(false);
		}
	}

    /**
     * Removes this node. Unless removeDescendants is set, its children are first moved to the parent.
     * @param removeDescendants
     */
	public void collapseIntoParent(boolean removeDescendants){
		if(parent == null){
			return;
		}
		if(!removeDescendants){
			ArrayList<SceneNode> staticSet = Pools.obtain(ArrayList.class);
			Stack<SceneNode> stack = Pools.obtain(Stack.class);
			for(int i = children.size() - 1; i >= 0; i--) stack.add(children.get(i));
			while(!stack.isEmpty()){
				SceneNode node = stack.pop();
				if(!(node instanceof Connector) && node.isAlive() && !node.isAngleLockMain()){
					staticSet.add(node);
					node.setAttached(false);
				}
				for(int i = node.children.size() - 1; i >= 0; i--) stack.add(node.children.get(i));
			}
			stack.clear();
			Pools.free(stack);
			for(int i = children.size() - 1; i >= 0; i--){
                SceneNode child = children.get(i);
				if(child instanceof Connector)
					throw new IllegalStateException("There should never be a Connector child "
							+ "present when this function is called!");
				float scaleFactor = child.isSegmentScaleUsed() ? child.getScaleFactor() : 1;
				float globalChildAngle = 0.0f;
				float angleDiff = 0.0f;
				final float lengthDiff;
				if(scaleFactor > 0){
					angleDiff = (child.getSpeed() - parent.getSpeed()) / owner.getScaleFactor() / scaleFactor;
					globalChildAngle = (child.getAlpha() - parent.getAlpha()) / owner.getScaleFactor() / scaleFactor;
				}
				final float localAngle = (float)Math.atan2(globalChildAngle, angleDiff) * 57.295776F - parent.getOffset();
				lengthDiff = (float)Math.sqrt(angleDiff * angleDiff + globalChildAngle * globalChildAngle) / Settings.unitScale;
				final float oldGlobalAngle = child.getOffset();
				child.reparent(parent);
				child.setLengthAndRefresh(lengthDiff);
				child.setRotationDelta(lengthDiff);
				child.setLocalAngle(localAngle);
				final float finalDiff = child.getOffset() - oldGlobalAngle;
				final ArrayList<SceneNode> tempArray2 = child.children;
				for(int i2 = tempArray2.size() - 1; i2 >= 0; i2--){
					SceneNode rotScalee = tempArray2.get(i2);
					rotScalee.setLocalAngle(rotScalee.getRotation() - finalDiff);
				}
			}
			if(this.hasAttachments()){
				for(int i = this.connectors.size() - 1; i >= 0; i--){
					this.connectors.get(i).reparentTo(parent);
				}
			}
			parent.update();
			parent.updateDirtyNodes();
			for(int i = staticSet.size() - 1; i >= 0; i--){
				staticSet.get(i).setAttached(true);
				staticSet.get(i).applyFlags(false);
			}
			staticSet.clear();
			Pools.free(staticSet);
		}
		parent.deleteSubtree(this);
	}

    /**
     * Rebuild the polygon edges of all dependents and of this node if it is a polyfill anchor.
     */
    public void rebuildPolygon(){
    	if(this.hasOverlays()){
    		for(int i = this.dependents.size() - 1; i >= 0; i--){
    			this.dependents.get(i).rebuildEdges();
    		}
    	}
    	if(this.hasSubSegments()){
    		this.rebuildEdges();
    	}
    }

    public void setDraggable(boolean nowDraggable){
    	this.setStretchy(nowDraggable);
    }

	public void addFigure(Element figure){
		if(figure == null) throw new IllegalStateException("Can't add a null figure to joined array.");
		if(components == null) components = new ArrayList<>();
        components.add(figure);
		owner.refreshLimb(getLimbTypeIndex());
	}

    /**
     * Deletes the subtree below root together with connector branches that hang off it.
     * @param root which subtree to be deleted
     */
    protected void deleteSubtree(SceneNode root) {
		Stack<SceneNode> stack1 = Pools.obtain(Stack.class);
        Stack<SceneNode> stack2 = Pools.obtain(Stack.class);
        Stack<SceneNode> tempStack = Pools.obtain(Stack.class);
        ArrayList<SceneNode> removeList = Pools.obtain(ArrayList.class);
        ArrayList<Connector> tilesToIgnore = Pools.obtain(ArrayList.class);
        stack1.add(root);
        SceneNode node;
        while(!stack1.isEmpty()){
            node = stack1.pop();
            // skip connectors that were already reached inside an earlier subtree
			if(!tilesToIgnore.contains(node)){
				removeList.add(node);
			}
			// doing dfs
            stack2.add(node);
            while(!stack2.isEmpty()){
                SceneNode toBePassed = stack2.pop();

				if(toBePassed instanceof Connector) tilesToIgnore.add((Connector)toBePassed);

                ArrayList<Connector> toBeRemovedOnPass = toBePassed.getConnectors();
				if(toBeRemovedOnPass != null){
					for(int i = toBeRemovedOnPass.size() - 1; i >= 0; i--){
                		SceneNode connectedTile = toBeRemovedOnPass.get(i);
                		boolean connectedToOtherCurrentRoot = tilesToIgnore.contains(connectedTile);
						if(!connectedToOtherCurrentRoot){
							// move up the branch and check whether the tile or an ancestor is already queued as a root
							SceneNode temp = connectedTile;
							do{
								for(int i2 = stack1.size() - 1; i2 >= 0; i2--){
									if(stack1.get(i2) == temp){
										connectedToOtherCurrentRoot = true;
										break;
									}
								}
								if(connectedToOtherCurrentRoot){
									temp = null;
								}else{
									temp = temp.getParent();
								}
							}while(temp != null);
						}
						if(!connectedToOtherCurrentRoot){
							// check whether the tile lies below the root being deleted
							SceneNode temp = connectedTile;
							do
							{
								temp = temp.getParent();
								if(temp == root)
								{
									connectedToOtherCurrentRoot = true;
									temp = null;
								}
							}while(temp != null);
						}
						if(!connectedToOtherCurrentRoot)
						{ // queue the tile branch as a new root and drop its descendants from the root queue
							for(int i3 = connectedTile.getChildren().size() - 1; i3 >= 0; i3--) tempStack.add(connectedTile.getChildren().get(i3));
							while(!tempStack.isEmpty())
							{
								SceneNode toBePassed2 = tempStack.pop();
								for(int i4 = stack1.size() - 1; i4 >= 0; i4--)
								{
									if(stack1.get(i4) == toBePassed2)
									{
										stack1.remove(i4);
										break;
									}
								}
								for(int i4 = toBePassed2.getChildren().size() - 1; i4 >= 0; i4--) tempStack.add(toBePassed2.getChildren().get(i4));
							}
							stack1.add(connectedTile);
						}
                	}
				}
                // push every child to pile for dfs exploration
                for(int i = toBePassed.getChildren().size() - 1; i >= 0; i--) stack2.add(toBePassed.getChildren().get(i));
            }
        }
        for(int i = removeList.size() - 1; i >= 0; i--){
        	node = removeList.get(i);
			if(node instanceof Connector){
				boolean isTileGrandchild = false;
				SceneNode ancestorWalker = node.getParent();
				while(ancestorWalker != null && !ancestorWalker.isActive()){
					for(int k = removeList.size() - 1; k >= 0; k--){
						if(k != i && ancestorWalker == removeList.get(k)){
							// the connector goes away with an ancestor that is removed anyway
							isTileGrandchild = true;
							removeList.remove(i); break;
						}
					}
					if(isTileGrandchild) break;
					ancestorWalker = ancestorWalker.getParent();
				}
			}
        }
		stack1.clear();
		stack2.clear();
		tempStack.clear();
		tilesToIgnore.clear();
		Pools.free(stack1);
		Pools.free(stack2);
		Pools.free(tempStack);
		Pools.free(tilesToIgnore);
		Stack<SceneNode> deleteStack = Pools.obtain(Stack.class);
		// deletion order from last to first element of removeList
		for(int i = removeList.size() - 1; i >= 0; i--){
        	SceneNode deletionParent = removeList.get(i).getParent();
		    deleteStack.push(removeList.get(i));
		    while(!deleteStack.isEmpty()){
		    	SceneNode toBePassed = deleteStack.pop();
				if(owner != null) owner.onNodeRemoved(toBePassed);
		        if(toBePassed.hasOverlays()){
		        	for(int while2 = toBePassed.dependents.size() - 1; while2 >= 0; while2--) toBePassed.dependents.get(while2).removePolynode(toBePassed);
		        }
		        if(toBePassed.hasSubSegments()) toBePassed.dispose2();
				if(toBePassed instanceof Connector) ((Connector)toBePassed).clearLinks();
		        for(int while2 = toBePassed.children.size() - 1; while2 >= 0; while2--) deleteStack.push(toBePassed.children.get(while2));
		    }
			deletionParent.children.remove(removeList.get(i));
			if(removeList.get(i) instanceof Connector){
		    	deletionParent.connector = null;
		    }
		}
		removeList.clear();
		deleteStack.clear();
		Pools.free(removeList);
		Pools.free(deleteStack);
	}

    public byte getKind() {
        return getAngleLockRelativeMultiplier();
    }

    public void flattenInto(ArrayList<SceneNode> array) {
		Stack<SceneNode> stack = Pools.obtain(Stack.class);
        stack.push(this);
        while (!stack.empty()) {
            SceneNode node = stack.pop();
            int j = node.getIndex();
            array.add(j, node); array.remove(j + 1);
            for (int k = node.children.size() - 1; k >= 0; k--) stack.push(node.children.get(k));
        }
        stack.clear();
		Pools.free(stack);
    }

    public void setZOrder(int newOrder){
        if(newOrder > 9999){ newOrder = 9999; }else if(newOrder < 0){ newOrder = 0; }
        this.setThickness(newOrder);
    }

    public void dispose2(){
    	// not allowed to call this function if already isn't polyfill anchor
    	if(!hasSubSegments()) throw new IllegalStateException("Can't delete polyAnchor, it's already "
    	    + "not an anchor supposedly.");
    	// deregistering outgoing references
    	while(!this.polyNodes.isEmpty()){
    		removeLastChild();
    	}
		owner.unregisterPolyAnchor(this);
		this.polyNodes = null;
    	this.edgeNodes = null;
		this.listeners = null;
	    this.cachedIndices = null;
    }

    public short getPolyType() {
        return getGradientMode();
    }

    public float getStrokeWidth() {
        return getSmartStretchMultiplier();
    }

    protected void readFromStream(int appVersion, int docVersion, DataInputStream source) throws IOException{
        int limbType = setLimbType(source.readByte());
        this.setLimbWidth(source.readInt());
        this.setStatic(source.read() != 0);
        this.setStretchy(source.read() != 0);
        this.setFloaty(docVersion >= 48 && source.read() != 0);
        this.setSmartStretch(appVersion >= 248 && (source.read() != 0));
        this.setDoNotApplySmartStretch(appVersion >= 252 && (source.read() != 0));
        this.setSmartStretchResetImpulse(docVersion >= 50 && (source.read() != 0));
        this.setUseSegmentColor(source.read() != 0);
        this.setUseCircleOutline(appVersion >= 256 && source.read() != 0);
        this.setCircleIsHollow(docVersion >= 21 && source.read() != 0);
        this.setUseGradient(appVersion >= 176 && (source.read() != 0));
        this.flipped = appVersion >= 176 && source.read() != 0;
        if(docVersion >= 82){
            boolean specialExportPre101Version = docVersion < 101;
            short shitVersion = specialExportPre101Version ? source.readShort() : Short.MIN_VALUE;
            setGradientMode(specialExportPre101Version ? (shitVersion == 2 && limbType != 2 && limbType != 5 && limbType != 7 ? 0 : (limbType == 7 ? 2 : shitVersion)) : source.readShort());
        }else{
            short shit = docVersion >= 20 ? source.readShort() : 1;
            setGradientMode(((limbType != 2 && limbType != 5 && limbType != 7) ? shit : 0x2));
        }
        if(docVersion <= 108 && limbType == 3){ setGradientMode((short)1); }
        if(this.getGradientMode() == 2 && limbType != 2 && limbType != 5 && limbType != 7){ this.setGradientMode((short)0x0); }
        this.setUseSegmentScale(source.read() != 0);
        this.offsetX = source.readFloat();
        this.offsetY2 = source.readFloat();
        this.setScaleValue(source.readFloat());
        this.setDefaultLength(source.readFloat());
        this.setLength(source.readFloat());
        this.setDefaultThickness(source.readInt());
        this.setThickness(source.readInt());
        {
            int shitOrder = appVersion >= 320 ? source.readInt() : 0;
            this.order = shitOrder;
            this.extraFlags = shitOrder;
            if(appVersion < 420 && this.getLimbType() != 1 && this.getLimbType() != 0){
                this.order = 0;
                this.extraFlags = 0;
            }
        }
        this.setSegmentCurveCirculizationFlag(docVersion >= 20 && source.read() != 0);
        this.setSegmentCurvePrecisionValue(docVersion >= 21 ? (short)source.readShort() : 1);
        if(appVersion >= 256){
            this.setHalfArc(source.read() != 0);
            this.mode = source.readShort();
            this.setTriangleUpsideDown(appVersion >= 300 && source.read() != 0);
            if(docVersion >= 36){
                this.setTrapezoidThickness1(docVersion < 64 ? source.readInt() : source.readFloat());
                this.setTrapezoidThickness2(docVersion < 64 ? source.readInt() : source.readFloat());
                if(docVersion == 36){
                    source.readInt(); source.readInt(); boolean thick1wasDefined = source.read() != 0;
                    int shit2Thick2 = source.read();
                    if(!thick1wasDefined) this.setTrapezoidThickness1(this.getThickness());
                    if(shit2Thick2 == 0) this.setTrapezoidThickness2(this.getThickness());
                    this.setTrapezoidRatio(-1.0f);
                }else{
                	this.setTrapezoidRatio(source.readFloat());
                }
                this.setTrapezoidRounded1(source.read() != 0);
                this.setTrapezoidRounded2(source.read() != 0);
            }else{
                float shitArcConstant = source.readFloat();
                this.setTrapezoidThickness1(this.getThickness());
                this.setTrapezoidThickness2(Math.round(this.getThickness() * shitArcConstant));
                this.setTrapezoidRatio(shitArcConstant);
            }
            this.setNumPolygonVertices(source.readShort());
        }else{
            this.setHalfArc(false);
            this.mode = 0;
            this.setTriangleUpsideDown(false);
            this.setTrapezoidThickness1(32.0f);
            this.setTrapezoidThickness2(16.0f);
            this.setTrapezoidRatio(-1.0f);
            this.setTrapezoidRounded1(false);
            this.setTrapezoidRounded2(false);
            this.setNumPolygonVertices((short)5);
        }
        this.length = appVersion >= 248 ? source.readFloat() : 0.0f;
        this.rotation = source.readFloat();
        this.angle2 = appVersion >= 248 ? source.readFloat() : 0.0f;
        int weiner = source.readInt();
        this.setColorRgba(((float)(weiner & 0xff))/255f, ((float)((weiner >> 8) & 0xff))/255f, ((float)((weiner >> 16) & 0xff)/255f), 1.0f);
        if(appVersion >= 176){
            int collection = source.readInt();
            this.createColorRgbaAlt(((float)(collection & 0xff))/255f,((float)((collection >> 8) & 0xff))/255f, ((float)((collection >> 16) & 0xff)/255f), 1.0f);
        }else{
            this.createColorRgbaAlt(0.5f, 0.5f, 0.5f, 1.0f);
        }
        boolean legacyCircleHasCustomColors = this.isUseSegmentColor();
        boolean prdolis = this.isUseGradient();
        if(docVersion < 21 && this.getLimbType() == 6 && prdolis){
            if(this.flipped){
                this.flipped = false;
            }else{
                if(legacyCircleHasCustomColors){ 
                    int shit1 = this.getColor2().toIntBits();
                    this.setColor4(this.getGradientColor());
                    this.createColorRgbaAlt(((float)(shit1 & 0xff))/255f,((float)((shit1 >> 8) & 0xff))/255f, ((float)((shit1 >> 16) & 0xff)/255f), 1.0f);
                }else{
                    this.flipped = true;
                }
            }
        }
        if(docVersion < 36 && this.getLimbType() == 3 && prdolis){
            if(this.flipped){
                this.flipped = false;
            }else{
                if(legacyCircleHasCustomColors){ 
                    int shit1 = this.getColor2().toIntBits();
                    this.setColor4(this.getGradientColor());
                    this.createColorRgbaAlt(((float)(shit1 & 0xff))/255f,((float)((shit1 >> 8) & 0xff))/255f, ((float)((shit1 >> 16) & 0xff)/255f), 1.0f);
                }else{
                    this.flipped = true;
                }
            }
        }
        if(appVersion >= 256){
            int collection = source.readInt();
            this.createColorRgba(((float)(collection & 0xff))/255f,((float)((collection >> 8) & 0xff))/255f, ((float)((collection >> 16) & 0xff)/255f), 1.0f);
        }else{
            if(this.getLimbType() == 2 && prdolis){ // older circle gradients are converted to an outline
                this.setUseCircleOutline(true);
                if(!this.flipped){             
                    if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColor2()); else this.setCircleOutlineColor(this.owner.getColor());
                    legacyCircleHasCustomColors = this.setUseSegmentColor(true);
                    this.setColor4(this.getGradientColor());
                }else{
                    this.setCircleOutlineColor(this.getGradientColor());
                }
                this.setUseGradient(false);
                this.createColorRgbaAlt(0.5f, 0.5f, 0.5f, 1.0f);
            }else{
                this.createColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
            }
        }
		if(this.getLimbType() == 4){
            this.setLimbType(2);
            if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColor2()); else this.setCircleOutlineColor(this.owner.getColor());
			this.setUseCircleOutline(true);
			this.setUseGradient(false);
            this.setUseSegmentColor(true);
			this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
			finished = true;
		}
		this.updateColors();
        // Rigidity (angle locking) data
        if(docVersion == 39){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.readShort() != 0;
        }else if(docVersion == 40){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.readShort() != 0;
        }else if(docVersion >= 41 && docVersion <= 45){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0;
            this.setAngleLocked(false);
            this.constrainAngle = source.read() != 0;
            source.readShort();
            this.setSmartStretchMultiplier(source.readFloat());
            source.read();
        }else if(docVersion >= 46 && docVersion <= 50){
            this.setAngleLocked(source.read() != 0);
            source.readFloat();
            this.angleDelta = 0f;
            this.setAngleLocked(false);
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }else if(docVersion >= 51 && docVersion <= 56){
            this.setAngleLocked(source.read() != 0);
            int shit1 = source.read();
            this.setAngleLockIsMainNode(docVersion < 56 ? shit1 == 0 : shit1 != 0);
            float shit2 = source.readFloat() - source.readFloat();
            this.angleDelta = shit2;
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }else if(docVersion >= 57){
            this.setAngleLocked(source.read() != 0);
            int shit1 = source.read();
            this.setAngleLockIsMainNode(docVersion < 56 ? shit1 == 0 : shit1 != 0);
            this.angleDelta = source.readFloat();
            if(docVersion >= 63){
                this.setAngleLockRelativeStart(source.readFloat());
            }
            if(docVersion >= 67){
                this.setAngleLockStickfigureStart(source.readFloat());
            }
            if(docVersion >= 63){
                this.setAngleLockRelativeMultiplier((byte)source.readByte());
            }
            this.constrainAngle = source.read() != 0;
            this.heading = source.readFloat();
            this.setSmartStretchMultiplier(source.readFloat());
        }

       int numChildren = source.readInt();
        if(docVersion >= 38){
            for(int a = 0; a < numChildren; a++){
                SceneNode laytnoyn;
                if(source.readInt() == 0){
                    laytnoyn = new Style(this.owner, this);
                }else{
                    TileSprite tile = new TileSprite(this.owner, this);
                    laytnoyn = tile;
                    this.connector = tile;
                }
                this.children.add(laytnoyn);
            }
        }else{
            for(int a = 0; a < numChildren; a++){
                Style laytnoyn = new Style(this.owner, this);
                this.children.add(laytnoyn);
            }
        }
    }

	public void setFilled(boolean fill){
		this.setTrapezoidRounded1(fill);
	}

	public void addDependent(SceneNode instance){
		// the list is created lazily
		if(this.dependents == null) this.dependents = new ArrayList<>(1);
		this.dependents.add(instance);
	}

    public void detachConnector(Connector instance){
        if(this.connectors == null || this.connectors.isEmpty()) throw new IllegalStateException(
        	"Cannot detach connector, there are none attached to this node.");
        if(!this.connectors.remove(instance)) throw new IllegalStateException("Cannot detach connector, this one "
            + "is not attached to this node.");
        this.owner.unregisterConnector(instance);
        if(this.connectors.isEmpty()) this.connectors = null;
    }

    public boolean isAlive(){
        return isAngleLocked();
    }

    public boolean isMovable(){
        return this.isSmartStretchResetImpulse();
    }

	protected void readFromBuffer(int docVersion, ByteBuffer source) {
        int limbType = setLimbType(source.get());
        setLimbWidth(source.getInt());
        setStatic(source.get() != 0);
        setStretchy(source.get() != 0); 
        setSmartStretch(false);
        setDoNotApplySmartStretch(false);
        setUseSegmentColor(source.get() != 0);
        this.setUseCircleOutline(false);
        this.setCircleIsHollow(false);
        this.setUseGradient(false);
        this.flipped = false;
        {
            setGradientMode(limbType != 2 && limbType != 5 ? (short)1 : (short)0x2);
        }
        setUseSegmentScale(source.get() != 0);
        offsetX = source.getFloat();
        offsetY2 = source.getFloat();
        setScaleValue(source.getFloat());
        setDefaultLength(source.getFloat());
        setLength(source.getFloat());
        setDefaultThickness(source.getInt());
        setThickness(source.getInt());
        this.order = 0;
        this.extraFlags = 0;
        this.setSegmentCurveCirculizationFlag(false);
        this.setSegmentCurvePrecisionValue((short)(1));
        this.setHalfArc(false);
        this.mode = (short)0;
        this.setTriangleUpsideDown(false);
        this.setTrapezoidThickness1(32f);
        this.setTrapezoidThickness2(16f);
        this.setTrapezoidRatio(-1.0f);
        this.setTrapezoidRounded1(false);
        this.setTrapezoidRounded2(false);
        this.setNumPolygonVertices((short)5);
        this.length = 0.0f;
        this.rotation = source.getFloat();
        this.angle2 = 0.0f;
        {
            int weiner = source.getInt();
            this.setColorRgba(((float)(weiner & 0xff))/255f, ((float)((weiner >> 8) & 0xff))/255f, ((float)((weiner >> 16) & 0xff)/255f), 1.0f);
            this.createColorRgbaAlt(0.5f, 0.5f, 0.5f, 1.0f);
            this.createColorRgba(0.5f, 0.5f, 0.5f, 1.0f);
        }
        boolean legacyCircleHasCustomColors = this.isUseSegmentColor();
        boolean prdolis = this.isUseGradient();
        {
            if(this.getLimbType() == 6 && prdolis){
                if(this.flipped){
                    this.flipped = false;
                }else{
                    if(legacyCircleHasCustomColors){ 
                        int shit1 = this.getColor2().toIntBits();
                        this.setColor4(this.getGradientColor());
                        this.createColorRgbaAlt(((float)(shit1 & 0xff))/255f,((float)((shit1 >> 8) & 0xff))/255f, ((float)((shit1 >> 16) & 0xff)/255f), 1.0f);
                    }else{
                        this.flipped = true;
                    }
                }
            }
	    } if(this.getLimbType() == 4){
            this.setLimbType(2);
            if(legacyCircleHasCustomColors) this.setCircleOutlineColor(this.getColor2()); else this.setCircleOutlineColor(this.owner.getColor());
			this.setUseCircleOutline(true);
			this.setUseGradient(false);
            this.setUseSegmentColor(true);
			this.setColorRgba(1.0f, 1.0f, 1.0f, 1.0f);
			finished = true;
	    } this.updateColors();
        int numChildren = source.getInt();
        for(int a = 0; a < numChildren; a++){
            Style laytnoyn = new Style(this.owner, this);
            this.children.add(laytnoyn);
        }
    }

    public void setBorderVisible(boolean show){
        this.setTrapezoidRounded2(show);
    }

    public boolean isVisible(){
        return constrainAngle;
    }

    public Stickfigure getDocument(){
        return this.owner;
    }

    public void readPolynodes(int appVersion, DataInputStream source) throws IOException{
        convertToPolyAnchor();
        {
            int shit = source.readInt();
            this.createColorArgb(((float)(shit & 0xff))/255f,((float)((shit >> 8) & 0xff))/255f, ((float)((shit >> 16) & 0xff)/255f), 1.0f);
            this.setUsePolyfillColor(source.read() != 0);
        }
        int shitload1 = source.readInt();
        for(int sheetii1 = 0; sheetii1 < shitload1; sheetii1++){
            this.addChild((SceneNode)owner.nodeAt(source.readInt()));
        }
        this.updateColors();
    }

    public void setCornerRadius(float lepra){
        this.setTrapezoidRatio(lepra);
    }

    public void linkMirror(SceneNode nodeToReference){
        this.anchor = (SceneNode)owner.nodeAt(nodeToReference.anchor.getIndex());
    }

    public ArrayList<Element> getFigures(){
        return this.components;
    }

}
