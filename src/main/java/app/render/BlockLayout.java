package app.render;

import app.editor2.Frame;
import app.editor2.NodeTimelineEditor;
import app.ui2.ChainTracker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base class for layouts that measure runs of timeline items.
 */
public
abstract
class BlockLayout
{
  /*----------------------------------------------------------*\
  |*                         Lifecycle                        *|
  \*----------------------------------------------------------*/

  /**
   * Creates a layout with default settings.
   */
  public BlockLayout()
  {
    // items is left null here and must be assigned before measureRange, which reads it directly.
    paired    = false;
    keepLast  = false;
    span      = 0;
    width     = 0;
    counter   = 0;
    marker    = -1;
    tracker   = new ChainTracker();
  }

  /*----------------------------------------------------------*\
  |*                         Interface                        *|
  \*----------------------------------------------------------*/

  /**
   * Returns the span, clamped so that a paired block stays
   * within 60 steps.
   */
  public int getClampedSpan()
  {
    int span = this.span;

    // Caps the span so that a paired block, (span + 1) * width, fits in 60. With width 25 and span
    // 2, 75 exceeds 60 and the span becomes 60 / 25 - 1 = 1. A width of 0 never reaches the
    // division.
    if (paired && (this.span + 1) * width > 60) 
    {
      span = 60 / width - 1;
    }

    return span;
  }

  public int ceilScaled(float factor)
  {
    // Rounds up, so a fraction of a step counts as a whole one. An effective width of 50 and a
    // factor of 0.51 give ceil(25.5) = 26.
    return (int) Math.ceil(getEffectiveWidth() * factor);
  }

  /**
   * Ratio of [measureRange(int, int)] to [#getEffectiveWidth()],
   * as a float.
   */
  public float measureRangeRatio(int i, int j)
  {
    // The measure is cast to float before dividing so that the ratio keeps its fraction.
    return (float) measureRange(i, j) / getEffectiveWidth();
  }

  /**
   * Measures the range of the given item list as steps.
   * 
   * @param i
   *      first item, 1-based, inclusive
   * @param j
   *      last item, 1-based, inclusive
   */
  public int measureRange(int i, int j)
  {
    // Converts the 1-based bounds to list indices. i must be at least 1 and j at most
    // items.size().
    i -= 1;
    j -= 1;

    int c = 0;

    boolean wrappable = isWrappable(j - i + 1);
    // The final item gets spacing only when the range runs from the first item of the list to the
    // last.
    boolean keepLast = this.keepLast && j == items.size() - 1 && i == 0;

    // Restarts the tracker at the start of the range so that repeat state from an earlier
    // measurement does not carry over.
    tracker.restart(items.get(i), i);

    for (int k = i; k <= j; k++)
    {
      NodeTimelineEditor base = items.get(k);

      tracker.advance(base, k);

      // The final item of the range gets no spacing unless keepLast applies.
      c += measureItem(k, wrappable, !(k == j && !keepLast), tracker);

      // Jump back when the tracker reports a repeat

      int tick = tracker.getIndex ();

      if (tick > 0)
      {
        // After the loop's k++, scanning resumes tick items back, floored at index 0 rather than
        // at the range start. For example, k = 5 and tick = 2 resume at index 3.
        k = Math.max(0, k - tick) - 1;
      }
    }

    return c;
  }

  /**
   * Measures one visit of item k (0-based) as steps: the item's own step, its spacing when
   * wrappable and spaced allow it, and its delay.
   *
   * @param tracker
   *      the repeat state, advanced for this visit
   */
  public int measureItem(int k, boolean wrappable, boolean spaced, ChainTracker tracker)
  {
    NodeTimelineEditor base = items.get(k);

    int c = 0;

    int     width = getEffectiveWidth();
    int     span = getClampedSpan();

    // Every visit counts one step, including revisits after a jump back.
    c += 1;

    // Inside a repeat, the current Frame's tween flag decides. Outside a repeat this is true.
    boolean repeatTween = tracker.getIndex () > 0 && base == tracker.getCurrent () 
      ? ((Frame) base).isUseTweenPropertiesDuringRepeating () 
      : true;

    boolean useFocus = (base instanceof Frame)
      &&  ((Frame)base).isCameraMovingDuringDelay ();

    boolean wrap =
      wrappable
      && (span > 0 || base.isUsingSlowMotionTweenedFrames ());

    // Adds spacing after the item when spaced (the last item of a
    // range only gets it when keepLast applies).

    if (!useFocus && wrap && (!repeatTween || base.isTweenEnabled ())
      && spaced)
    {
      // The item's own spacing replaces span only while repeatTween holds. Otherwise span is
      // added, even when it is 0.
      if (!repeatTween || !base.isUsingSlowMotionTweenedFrames ())
      {
        c += span;
      }
      else
      {
        c += base.getSlowMotionTweenedFrames();
      }
    }

    // Delay extension

    if (base instanceof Frame)
    {
      Frame frame = (Frame) base;

      if (frame.isDelayed ())
      {
        float delay = frame.getDelaySeconds();
        // endpoint is one step of the effective width, as ceilScaled counts. With width 0,
        // endpoint is infinite and no delay extends the count.
        float endpoint = 1f / (float) width;

        // Delays longer than one step add extra steps

        if (delay > endpoint)
        {
          // The item already counted one step, hence the minus one. An effective width of 50 and
          // a delay of 0.5 add ceil(25) - 1 = 24.
          c += ceilScaled (delay) - 1;
        }
      }
    }

    return c;
  }

  /**
   * Determines whether wrapping applies to a range
   * of the given item count.
   */
  public boolean isWrappable(int count)
  {
    // Wrapping needs paired mode, at least two items and a width of at most 30.
    return paired && count > 1 && width <= 30;
  }

  public abstract boolean breaksAt(NodeTimelineEditor item, int i);

  public abstract boolean endsPage(NodeTimelineEditor item);

  public abstract boolean acceptsItem(NodeTimelineEditor item, Element e);

  public abstract boolean acceptsElements(NodeTimelineEditor item, ArrayList<Element> elements);

  /*----------------------------------------------------------*\
  |*                        Operations                        *|
  \*----------------------------------------------------------*/

  /**
   * Gets the marker index.
   */

  public int getMarker()
  {
    return marker;
  }

  /**
   * Gets the internal counter.
   */
  public int getNextId()
  {
    return counter;
  }

  /**
   * Increments internal counter.
   */
  public void advanceNextId()
  {
    counter += 1;
  }

  /**
   * Assigns a marker position.
   */
  public void setMarker(int marker)
  {
    this.marker = marker;
  }

  /**
   * Looks up the element's id in the group and, lacking
   * a match, assigns and records a new one from the counter.
   */
  public void remapId(Element e, HashMap<Integer, Integer> group)
  {
    int id = e.getId();
    int newId;

    // Within one group the same old id always maps to the same new id, so elements that shared an
    // id still share one.
    if (group.containsKey(id))
    {
      newId = group.get(id);
    }
    else
    {
      // Post-increment: the new id is the counter's current value, and the counter then advances.
      newId = counter++;
      group.put(id, newId);
    }

    e.setId(newId);
  }

  /**
   * Remaps the ids of the item's elements and copies
   * each new id to the matching original element.
   */
  public void remapItemIds(NodeTimelineEditor item, HashMap<Integer, Integer> group)
  {
    ArrayList<Element> symbols = item.getFigures();
    ArrayList<Element> originals = item.getFigureCopies();

    // Runs from last to first, so unseen ids are numbered in reverse. With counter 10 and three
    // new ids, the last element gets 10 and the first gets 12.
    for (int i = symbols.size() - 1; i >= 0; i--)
    {
      Element sym = symbols.get(i);

      remapId(sym, group);

      // originals is matched by index and must hold at least as many entries as the element list.
      Element org = originals.get(i);

      org.setId(sym.getId());
    }
  }

  /**
   * Gets the effective layout unit length.
   */
  public int getEffectiveWidth()
  {
    int width = this.width;
    int span = this.span;

    if (paired)
    {
      if ((span + 1) * width > 60)
      {
        span = 60 / width - 1;
      }

      // In paired mode one unit covers the item plus its clamped span. Width 12 and span 3 give
      // 48.
      width *= span + 1;
    }

    return width;
  }

  /*----------------------------------------------------------*\
  |*                         State                            *|
  \*----------------------------------------------------------*/

  /**
   * Whether each unit is combined with its span into
   * one block.
   */
  public boolean paired;

  /**
   * Whether the last item of a range covering the whole
   * list also receives spacing.
   */
  public boolean keepLast;

  /**
   * Number of extra steps added after an item.
   */
  public int span;

  /**
   * Items to be measured.
   */
  public ArrayList<NodeTimelineEditor> items;

  /**
   * Unit length for the local layout context,
   * typically expressed in steps.
   */
  public int width;

  /*----------------------------------------------------------*\
  |*                      Internal State                      *|
  \*----------------------------------------------------------*/

  /**
   * Next id handed out when remapping.
   */
  protected int counter;

  /**
   * Marker index, -1 when unset.
   */
  protected int marker;

  /**
   * Tracks repeats while measuring.
   */
  private ChainTracker tracker;
}
