package ar.zenneria.gestionargastronomia.ar.zenneria.comandamovil.utiles;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class Utiles {

    private static final String EOF_MARK = "%%'EOF'%%";

    /**
     * Reads a file of the app's files folder as UTF-8 text. Gives "" when the file does not exist
     * yet or cannot be read.
     */
    public static String readFromFile(Context context, String fileName) {
        try (FileInputStream in = context.openFileInput(fileName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (FileNotFoundException e) {
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Replaces a file of the app's files folder with data as UTF-8 text. A null data leaves the
     * file as it was.
     */
    public static void writeToFile(String data, String fileName, Context context) {
        if (data == null) {
            return;
        }
        try (FileOutputStream out = context.openFileOutput(fileName, Context.MODE_PRIVATE)) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Splits a server reply into rows (one per line) and their '|' fields. Empty fields inside a
     * row are kept; "\r", blank lines and the end marker are dropped. Every line is data, the
     * first included. A null reply gives no rows.
     */
    public static String[][] parseReturn(String datos) {
        if (datos == null) {
            return new String[0][];
        }
        List<String[]> rows = new ArrayList<String[]>();
        for (String line : datos.split("\n")) {
            String row = line.replace("\r", "").replace(EOF_MARK, "");
            if (row.trim().isEmpty()) {
                continue;
            }
            rows.add(row.split("\\|", -1));
        }
        return rows.toArray(new String[0][]);
    }
}
