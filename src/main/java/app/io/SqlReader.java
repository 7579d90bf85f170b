package app.io;

import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** Reads an SQL script from the assets and splits it into single statements. */
public final class SqlReader {

    private SqlReader() {
    }

    /**
     * The statements of the script, in order, each without its closing ';'. Lines starting with
     * "--" and blank lines are skipped; a statement may span several lines.
     */
    public static List<String> readLines(String path, AssetManager assets) throws IOException {
        List<String> statements = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        try (InputStream in = assets.open(path);
             BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String trimmed = line.trim();
                if (trimmed.isEmpty() || trimmed.startsWith("--")) {
                    continue;
                }
                if (current.length() > 0) {
                    current.append('\n');
                }
                current.append(trimmed);
                if (trimmed.endsWith(";")) {
                    current.setLength(current.length() - 1);
                    addStatement(statements, current);
                }
            }
        }
        addStatement(statements, current);
        return statements;
    }

    private static void addStatement(List<String> statements, StringBuilder current) {
        String statement = current.toString().trim();
        if (!statement.isEmpty()) {
            statements.add(statement);
        }
        current.setLength(0);
    }
}
