/*
 * A footer shares the whole RefreshInternal contract and adds nothing to it.
 */
package refresh;

public interface RefreshFooter extends RefreshInternal {

}
