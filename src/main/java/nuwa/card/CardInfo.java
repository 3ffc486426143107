package nuwa.card;

/**
 * What a live-data card shows: the producer's package, the schema and cmd of the live data, and
 * its json content. NuwaApi tags the card's container with it.
 */
public class CardInfo {
    private final String packageName;
    private final String schema;
    private final int cmd;
    private final String jsonContent;

    public CardInfo(String packageName, String schema, int cmd, String jsonContent) {
        this.packageName = packageName;
        this.schema = schema;
        this.cmd = cmd;
        this.jsonContent = jsonContent;
    }
}
