package org.pelmelix.sticknodes.data.useractions;

/**
 * An action that remembers which property it last changed, so that further changes of the same
 * property can be merged into it. EditorState calls resetLastChanged after a redo, so that no
 * later change is merged into the redone action.
 */
public interface IRemembersLastChangedUserAction {

	void resetLastChanged();
}
