package app.ui3;
public class NodeToolsPanel extends FormPanel { public NodeToolsPanel(app.editor.MovieclipEditor g, app.editor2.GameContext c, app.editor2.EditorState s){super(g,c,s);} public void refresh(){} }
