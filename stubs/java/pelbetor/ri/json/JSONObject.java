package pelbetor.ri.json;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for the maker's JSONObject (the maker's library is not available): a JSON object of
 * string members; toString() gives its JSON text.
 */
public class JSONObject {
  private final Map<String, String> members = new LinkedHashMap<String, String>();

  public JSONObject() {}

  /** Adds (or replaces) the member name: value, unless value is null. */
  public void addIfNotNull(String name, String value) {
    if (value != null)
      members.put(name, value);
  }

  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("{");
    for (Map.Entry<String, String> member : members.entrySet()) {
      if (sb.length() > 1)
        sb.append(",");
      quote(sb, member.getKey());
      sb.append(":");
      quote(sb, member.getValue());
    }
    return sb.append("}").toString();
  }

  private static void quote(StringBuilder sb, String s) {
    sb.append('"');
    for (char c : s.toCharArray()) {
      switch (c) {
        case '"': sb.append("\\\""); break;
        case '\\': sb.append("\\\\"); break;
        case '\n': sb.append("\\n"); break;
        case '\r': sb.append("\\r"); break;
        case '\t': sb.append("\\t"); break;
        case '\b': sb.append("\\b"); break;
        case '\f': sb.append("\\f"); break;
        // "</" is written as "<\/" so the text can sit inside a SCRIPT element.
        case '/': sb.append(sb.charAt(sb.length() - 1) == '<' ? "\\/" : "/"); break;
        default:
          if (c < 0x20 || c == '\u2028' || c == '\u2029')
            sb.append(String.format("\\u%04x", (int) c));
          else
            sb.append(c);
      }
    }
    sb.append('"');
  }
}
