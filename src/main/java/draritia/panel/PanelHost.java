package draritia.panel;

/**
 * What a panel reports its changes to: the panel manager (the panels hold it under this type and
 * reach the manager's state through it).
 */
public interface PanelHost {
}
