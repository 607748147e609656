package org.pelmelix.sticknodes.data.useractions;

import scene.Connector;

/** ConnectorProperties class - The properties of a connector node: those of any node plus the
 connector's link strength and link mode. Connector.applyProperties reads the two back.
 */
public class ConnectorProperties extends StickNodeProperties {
    public float linkStrength = 0.5f;
    public int linkMode = 1;

    //Preset Properties class from a connector
    public ConnectorProperties(Connector connector) {
        super(connector);
        linkStrength = connector.getLinkStrength();
        linkMode = connector.getLinkMode();
    }
}
