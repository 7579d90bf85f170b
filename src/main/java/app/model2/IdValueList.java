package app.model2;

/**
 * Row set whose rows are IdValue entries.
 */
public class IdValueList extends RowSet<IdValue> {

    public IdValueList(String key) {
        super(key);
    }

    @Override
    protected IdValue getField(String key) {
        IdValue scenarioId = IdValue.parse5(key);
        if (scenarioId == null) {
            return null;
        }
        return scenarioId;
    }
}
