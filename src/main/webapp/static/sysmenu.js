/* The script of the menu pages. An element with data-tree shows the menu tree its URL answers as
   nested lists: with data-base every node shows its id, the links of its jobs and, when closed, a
   "+" that loads the level below; else the menus show as links to their pages (data-ctx + url).
   A form marked data-body posts its fields, or the text of its one field "json", as JSON. */
function menuEscape(text) {
	return String(text == null ? '' : text).replace(/&/g, '&amp;').replace(/</g, '&lt;').replace(/"/g, '&quot;');
}

function menuTree(element, nodes) {
	var base = element.getAttribute('data-base');
	return '<ul>' + nodes.map(function (node) {
		var a = node.attributes || {}, id = menuEscape(node.id), text = menuEscape(node.text), item;
		if (base) {
			item = (node.state === 'closed' ? '<a href="#" data-open="' + id + '">+</a> ' : '') + text + ' <small>' + id + '</small>'
				+ [['详情', 'sysmenu/'], ['修改', (a.isMenu ? 'operation' : 'res') + '/modify/'], ['新增下级菜单', 'operation/insert/'],
					['新增资源', 'res/insert/'], ['翻译', 'chooseLanguage/']].map(function (link) {
					return ' <a href="' + base + '/' + link[1] + id + '">' + link[0] + '</a>';
				}).join('');
		} else if (!a.isMenu) {
			return '';
		} else {
			item = a.url ? '<a href="' + element.getAttribute('data-ctx') + '/' + menuEscape(a.url) + '">' + text + '</a>' : text;
		}
		return '<li>' + item + (node.children && node.children.length ? menuTree(element, node.children) : '') + '</li>';
	}).join('') + '</ul>';
}

function menuTrees() {
	document.querySelectorAll('[data-tree]').forEach(function (element) {
		platformCall(element.getAttribute('data-tree'), 'GET').then(function (nodes) {
			element.innerHTML = menuTree(element, nodes || []);
		});
	});
}

document.addEventListener('DOMContentLoaded', menuTrees);

document.addEventListener('click', function (event) {
	var link = event.target, element = link.closest('[data-tree]');
	if (!link.hasAttribute('data-open')) return;
	event.preventDefault();
	platformCall(element.getAttribute('data-base') + '/sysmenutree/1?id=' + encodeURIComponent(link.getAttribute('data-open')), 'GET').then(function (nodes) {
		link.parentNode.insertAdjacentHTML('beforeend', menuTree(element, nodes || []));
		link.remove();
	});
});

document.addEventListener('submit', function (event) {
	var form = event.target, body = {};
	if (!form.hasAttribute('data-body')) return;
	event.preventDefault();
	new FormData(form).forEach(function (value, key) { body[key] = value; });
	fetch(form.action, {method: 'POST', headers: {'Content-Type': 'application/json'}, credentials: 'same-origin',
		body: 'json' in body ? body.json : JSON.stringify(body)}).then(function (response) {
		return response.text();
	}).then(function (text) {
		platformShow(text);
		menuTrees();
	});
});
