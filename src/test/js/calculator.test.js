// Tests the age computation of src/main/assets/calculator.html, run from the page's own script.
const { test } = require('node:test');
const assert = require('node:assert');
const fs = require('node:fs');
const path = require('node:path');
const vm = require('node:vm');

const html = fs.readFileSync(path.join(__dirname, '../../main/assets/calculator.html'), 'utf8');
const page = {};
vm.runInNewContext(html.match(/<script>([\s\S]*)<\/script>/)[1], page);
const age = (birth, today) => ({ ...page.calculateAge(birth, today) });

test('a birthday crossing a month end counts from the short month\'s last day', () => {
  assert.deepStrictEqual(age(new Date(1990, 0, 31), new Date(2020, 2, 1)), { years: 30, months: 1, days: 1 });
});

test('a leap day birthday', () => {
  assert.deepStrictEqual(age(new Date(2000, 1, 29), new Date(2001, 1, 28)), { years: 0, months: 11, days: 30 });
  assert.deepStrictEqual(age(new Date(2000, 1, 29), new Date(2004, 1, 29)), { years: 4, months: 0, days: 0 });
});

test('today gives zero and a future date gives no age', () => {
  const today = new Date();
  assert.deepStrictEqual(age(today, today), { years: 0, months: 0, days: 0 });
  assert.strictEqual(page.calculateAge(new Date(today.getFullYear(), today.getMonth(), today.getDate() + 1), today), null);
});
