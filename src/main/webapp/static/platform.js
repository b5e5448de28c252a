/* The one shared script of the pages: a form marked data-json posts to its JSON handler and the
   answer shows in #out; an element with data-src shows the rows its JSON handler answers.
   data-json="object" posts the fields as one JSON object, data-json="list" the field ids (split at
   commas) as a JSON array, for handlers that read a JSON request body. */
function platformShow(answer) {
	var out = document.getElementById('out');
	if (out) out.textContent = typeof answer === 'string' ? answer : JSON.stringify(answer, null, 2);
}

function platformRows(answer) {
	if (Array.isArray(answer)) return answer;
	for (var key in answer) {
		if (Array.isArray(answer[key])) return answer[key];
	}
	return [];
}

function platformTable(element, rows) {
	var columns = [];
	rows.forEach(function (row) {
		Object.keys(row).forEach(function (key) {
			if (columns.indexOf(key) < 0 && typeof row[key] !== 'object') columns.push(key);
		});
	});
	var html = '<table border="1"><tr>' + columns.map(function (c) { return '<th>' + c + '</th>'; }).join('') + '</tr>';
	rows.forEach(function (row) {
		html += '<tr>' + columns.map(function (c) {
			var text = row[c] == null ? '' : String(row[c]);
			return '<td>' + text.replace(/&/g, '&amp;').replace(/</g, '&lt;') + '</td>';
		}).join('') + '</tr>';
	});
	element.innerHTML = html + '</table>';
}

function platformCall(url, method, body) {
	return fetch(url, {method: method, body: body, credentials: 'same-origin'}).then(function (response) {
		return response.text();
	}).then(function (text) {
		try { return JSON.parse(text); } catch (e) { return text; }
	});
}

function platformRefresh() {
	document.querySelectorAll('[data-src]').forEach(function (element) {
		platformCall(element.getAttribute('data-src'), 'GET').then(function (answer) {
			platformTable(element, platformRows(answer));
		});
	});
}

document.addEventListener('submit', function (event) {
	var form = event.target;
	if (!form.hasAttribute('data-json')) return;
	event.preventDefault();
	var fields = new FormData(form), mode = form.getAttribute('data-json');
	var json = mode === 'object' ? JSON.stringify(Object.fromEntries(fields)) : mode === 'list' ? JSON.stringify(fields.get('ids').split(',')) : null;
	platformCall(form.action, form.method.toUpperCase(), json === null ? new URLSearchParams(fields) : new Blob([json], {type: 'application/json'})).then(function (answer) {
		platformShow(answer);
		platformRefresh();
	});
});

document.addEventListener('DOMContentLoaded', platformRefresh);
