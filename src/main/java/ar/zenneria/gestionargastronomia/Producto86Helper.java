package ar.zenneria.gestionargastronomia;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The "86" (sold out) products. The server's list is a JSON array of
 * {"idProducto":5,"nombre":"Flan","fecha":"2026-12-18T10:15:00"}. Globals.productos86 always
 * holds the list of Globals.last86Payload, which is kept in the setting Globals.SETTING_LAST_86.
 * Both are changed only while holding the lock of Globals.productos86. Nothing here throws.
 */
public class Producto86Helper {

    private static final String EOF_MARK = "%%'EOF'%%";
    private static boolean cacheCargado = false;

    /**
     * The reply without the end marker and surrounding blanks; "" for a null reply.
     */
    public static String normalizePayload(String raw) {
        if (raw == null) {
            return "";
        }
        return raw.replace(EOF_MARK, "").trim();
    }

    /**
     * The products of the payload, or null when it is empty or not such a JSON array.
     */
    public static List<Producto86> parsePayload(String normalized) {
        if (normalized == null || normalized.isEmpty()) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(normalized);
            List<Producto86> lista = new ArrayList<Producto86>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                lista.add(new Producto86(obj.getLong("idProducto"),
                        obj.optString("nombre", ""),
                        obj.optString("fecha", "")));
            }
            return lista;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Keeps the payload and its list. Returns true only when the products (id, nombre or fecha)
     * differ from the ones held before, so "" followed by "[]" is not a change.
     */
    public static boolean applyPayload(String normalized, List<Producto86> parsed) {
        if (parsed == null) {
            return false;
        }
        String payload = normalized == null ? "" : normalized;
        synchronized (Globals.productos86) {
            if (payload.equals(Globals.last86Payload)) {
                return false;
            }
            boolean changed = !iguales(Globals.productos86, parsed);
            Globals.last86Payload = payload;
            Configuracion.saveSetting(Globals.SETTING_LAST_86, payload);
            Globals.productos86.clear();
            Globals.productos86.addAll(parsed);
            return changed;
        }
    }

    /**
     * Loads the last kept payload and its list once, after Configuracion.loadconfig.
     */
    public static void ensureCacheLoadedFromPrefs() {
        synchronized (Globals.productos86) {
            if (cacheCargado || Configuracion.datadir == null) {
                return;
            }
            cacheCargado = true;
            String payload = Configuracion.getSetting(Globals.SETTING_LAST_86, "");
            List<Producto86> parsed = parsePayload(payload);
            if (parsed == null) {
                return;
            }
            Globals.last86Payload = payload;
            Globals.productos86.clear();
            Globals.productos86.addAll(parsed);
        }
    }

    /**
     * A copy of Globals.productos86.
     */
    public static List<Producto86> snapshot() {
        synchronized (Globals.productos86) {
            return new ArrayList<Producto86>(Globals.productos86);
        }
    }

    private static boolean iguales(List<Producto86> a, List<Producto86> b) {
        if (a.size() != b.size()) {
            return false;
        }
        for (int i = 0; i < a.size(); i++) {
            Producto86 x = a.get(i);
            Producto86 y = b.get(i);
            if (x.getIdProducto() != y.getIdProducto()
                    || !x.getNombre().equals(y.getNombre())
                    || !x.getFechaIso().equals(y.getFechaIso())) {
                return false;
            }
        }
        return true;
    }
}
