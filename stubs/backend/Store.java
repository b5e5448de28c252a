package backend;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import com.fasterxml.jackson.core.type.TypeReference;

/**
 * STAND-IN store of the backend: rows (maps) per table, kept in memory, seeded from stubs/data
 * (one file per table, &lt;Table&gt;.json holding an array of rows).
 */
public class Store {

	private final Map<String, Map<String, Map<String, Object>>> tables = new LinkedHashMap<>();

	/** Told the name of each table that a save or delete changes. */
	public Consumer<String> onChange = table -> { };

	/** A store seeded from the folder of system property stub.data, default stubs/data. */
	public static Store seeded() throws IOException {
		Store store = new Store();
		File[] files = new File(System.getProperty("stub.data", "stubs/data")).listFiles((dir, name) -> name.endsWith(".json"));
		if (files == null) {
			throw new IOException("no seed folder: " + System.getProperty("stub.data", "stubs/data"));
		}
		for (File file : files) {
			String table = file.getName().substring(0, file.getName().length() - 5);
			for (Map<String, Object> row : StubServer.JSON.readValue(file, new TypeReference<List<Map<String, Object>>>() {})) {
				store.save(table, row);
			}
		}
		return store;
	}

	private Map<String, Map<String, Object>> table(String table) {
		return tables.computeIfAbsent(table, t -> new LinkedHashMap<>());
	}

	/** All rows of a table, in the order they were stored. */
	public List<Map<String, Object>> rows(String table) {
		return new ArrayList<>(table(table).values());
	}

	/** The rows of a table that pass the test. */
	public List<Map<String, Object>> rows(String table, Predicate<Map<String, Object>> test) {
		return table(table).values().stream().filter(test).collect(Collectors.toList());
	}

	/** The rows whose field equals the value (compared as text). */
	public List<Map<String, Object>> where(String table, String field, Object value) {
		return rows(table, row -> Objects.equals(text(row.get(field)), text(value)));
	}

	/** The first row whose field equals the value, or null. */
	public Map<String, Object> first(String table, String field, Object value) {
		List<Map<String, Object>> found = where(table, field, value);
		return found.isEmpty() ? null : found.get(0);
	}

	public Map<String, Object> row(String table, String id) {
		return id == null ? null : table(table).get(id);
	}

	/** The stored row of the id; refused when there is none. */
	public Map<String, Object> existing(String table, Object id) {
		Map<String, Object> row = row(table, text(id));
		if (row == null) {
			throw new StubServer.Refusal("记录不存在：" + id);
		}
		return row;
	}

	/** Inserts the row (a new id when it has none) or merges it into the stored row of its id. */
	public Map<String, Object> save(String table, Map<String, Object> row) {
		String id = text(row.get("id"));
		if (id == null || id.isEmpty()) {
			id = UUID.randomUUID().toString().replace("-", "");
			row.put("id", id);
		}
		Map<String, Object> stored = table(table).get(id);
		if (stored == null) {
			stored = new LinkedHashMap<>();
			table(table).put(id, stored);
		}
		stored.putAll(row);
		onChange.accept(table);
		return stored;
	}

	public Map<String, Object> delete(String table, String id) {
		Map<String, Object> removed = id == null ? null : table(table).remove(id);
		if (removed != null) {
			onChange.accept(table);
		}
		return removed;
	}

	/** Deletes the rows whose field equals the value; answers how many. */
	public int deleteWhere(String table, String field, Object value) {
		List<Map<String, Object>> found = where(table, field, value);
		found.forEach(row -> delete(table, text(row.get("id"))));
		return found.size();
	}

	/** The value as text, null for null. */
	public static String text(Object value) {
		return value == null ? null : String.valueOf(value);
	}

	/** True when the value is null or blank text. */
	public static boolean blank(Object value) {
		return value == null || String.valueOf(value).trim().isEmpty();
	}

	/** True when the field's text contains the keyword, ignoring case; a blank keyword matches all. */
	public static boolean like(Map<String, Object> row, String field, String keyword) {
		return blank(keyword) || (row.get(field) != null && text(row.get(field)).toLowerCase().contains(keyword.trim().toLowerCase()));
	}

	/** The rows sorted by a numeric field (missing values last). */
	public static List<Map<String, Object>> sorted(List<Map<String, Object>> rows, String field) {
		rows.sort(Comparator.comparingDouble(row -> row.get(field) == null ? Double.MAX_VALUE : Double.parseDouble(text(row.get(field)))));
		return rows;
	}

	/** One page (1-based page number) of the rows. */
	public static List<Map<String, Object>> page(List<Map<String, Object>> rows, int pageNo, int pageSize) {
		int first = Math.max(0, (pageNo - 1) * pageSize);
		return pageSize <= 0 ? rows : new ArrayList<>(rows.subList(Math.min(first, rows.size()), Math.min(first + pageSize, rows.size())));
	}
}
