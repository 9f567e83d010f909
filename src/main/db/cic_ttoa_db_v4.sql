-- Bundled form database (res/raw/cic_ttoa_db_v4), copied and opened by database/FormDatabaseManager.
-- The build loads this file with python3: sqlite3.connect(out).executescript(sql).
-- Placeholder rows: English text, and the same text tagged (TC)/(SC)/(HI)/(UR)/(NE) in the other
-- language columns. Ids that the code branches on are noted beside their rows.

BEGIN;

-- Android writes its locale here when it opens a database; a prebuilt file carries it.
CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata VALUES ('en_US');


-- Trade types 1-4 (the four buttons of NewApplicationFragment) -> trade groups -> trades -> forms.
CREATE TABLE trades_group (
  tgroup_id INTEGER PRIMARY KEY, tgroup_name TEXT, tgroup_tcname TEXT, tgroup_scname TEXT,
  tgroup_hindiname TEXT, tgroup_urduname TEXT, tgroup_nepaliname TEXT, status INTEGER);
CREATE TABLE trades_type_group (ttype_id INTEGER, tgroup_id INTEGER, status INTEGER);
CREATE TABLE trades (
  trades_id INTEGER PRIMARY KEY, trades_name TEXT, trades_tcname TEXT, trades_scname TEXT,
  trades_hindiname TEXT, trades_urduname TEXT, trades_nepaliname TEXT, status INTEGER);
CREATE TABLE trades_group_tr (tg_id INTEGER, trades_id INTEGER, seq INTEGER, status INTEGER);
CREATE TABLE form (
  form_id INTEGER PRIMARY KEY,
  form_code TEXT, c_form_code TEXT, sc_form_code TEXT, hi_form_code TEXT, ur_form_code TEXT, ne_form_code TEXT,
  form_name TEXT, form_tcname TEXT, form_scname TEXT, form_hindiname TEXT, form_urduname TEXT, form_nepaliname TEXT,
  status INTEGER);
CREATE TABLE trades_form (trades_id INTEGER, form_id INTEGER, status INTEGER);

INSERT INTO trades_group (tgroup_id, tgroup_name, tgroup_tcname, tgroup_scname, tgroup_hindiname, tgroup_urduname, tgroup_nepaliname, status) VALUES
  (1, 'Trade Group 1', 'Trade Group 1 (TC)', 'Trade Group 1 (SC)', 'Trade Group 1 (HI)', 'Trade Group 1 (UR)', 'Trade Group 1 (NE)', 1),
  (2, 'Trade Group 2', 'Trade Group 2 (TC)', 'Trade Group 2 (SC)', 'Trade Group 2 (HI)', 'Trade Group 2 (UR)', 'Trade Group 2 (NE)', 1),  -- its only trade is inactive: not listed
  (5, 'Trade Group 5', 'Trade Group 5 (TC)', 'Trade Group 5 (SC)', 'Trade Group 5 (HI)', 'Trade Group 5 (UR)', 'Trade Group 5 (NE)', 1),  -- levelling trades 31, 32
  (11, 'Other Trades', 'Other Trades (TC)', 'Other Trades (SC)', 'Other Trades (HI)', 'Other Trades (UR)', 'Other Trades (NE)', 1),  -- group 11 is listed last
  (12, 'Trade Group 12', 'Trade Group 12 (TC)', 'Trade Group 12 (SC)', 'Trade Group 12 (HI)', 'Trade Group 12 (UR)', 'Trade Group 12 (NE)', 1),
  (16, 'Trade Group 16', 'Trade Group 16 (TC)', 'Trade Group 16 (SC)', 'Trade Group 16 (HI)', 'Trade Group 16 (UR)', 'Trade Group 16 (NE)', 1),  -- hidden in hi/ur/ne; personal-data Form 17 text
  (17, 'Trade Group 17', 'Trade Group 17 (TC)', 'Trade Group 17 (SC)', 'Trade Group 17 (HI)', 'Trade Group 17 (UR)', 'Trade Group 17 (NE)', 1),
  (41, 'Trade Group 41', 'Trade Group 41 (TC)', 'Trade Group 41 (SC)', 'Trade Group 41 (HI)', 'Trade Group 41 (UR)', 'Trade Group 41 (NE)', 1);  -- trades kept in seq order; personal-data CR14 text

INSERT INTO trades_type_group (ttype_id, tgroup_id, status) VALUES
  (1, 5, 1),  -- type 1: building trades
  (1, 1, 1),
  (1, 2, 1),
  (1, 11, 1),
  (2, 12, 1),  -- type 2: E&M trades
  (3, 16, 1),  -- type 3: machinery (trade 91 with type 3 hides preset answers 41/42)
  (3, 17, 1),
  (4, 41, 1);  -- type 4: shown in zh/cn only

INSERT INTO trades (trades_id, trades_name, trades_tcname, trades_scname, trades_hindiname, trades_urduname, trades_nepaliname, status) VALUES
  (31, 'Trade 31', 'Trade 31 (TC)', 'Trade 31 (SC)', 'Trade 31 (HI)', 'Trade 31 (UR)', 'Trade 31 (NE)', 1),  -- paper question 51 offers answers 76-77
  (32, 'Trade 32', 'Trade 32 (TC)', 'Trade 32 (SC)', 'Trade 32 (HI)', 'Trade 32 (UR)', 'Trade 32 (NE)', 1),  -- paper question 51 offers answers 73-75, 78
  (33, 'Trade 33', 'Trade 33 (TC)', 'Trade 33 (SC)', 'Trade 33 (HI)', 'Trade 33 (UR)', 'Trade 33 (NE)', 0),  -- inactive
  (62, 'Trade 62', 'Trade 62 (TC)', 'Trade 62 (SC)', 'Trade 62 (HI)', 'Trade 62 (UR)', 'Trade 62 (NE)', 1),  -- form 4 gives the ctt_013_handle alert
  (70, 'Trade 70', 'Trade 70 (TC)', 'Trade 70 (SC)', 'Trade 70 (HI)', 'Trade 70 (UR)', 'Trade 70 (NE)', 1),
  (71, 'Trade 71', 'Trade 71 (TC)', 'Trade 71 (SC)', 'Trade 71 (HI)', 'Trade 71 (UR)', 'Trade 71 (NE)', 1),
  (80, 'Trade 80', 'Trade 80 (TC)', 'Trade 80 (SC)', 'Trade 80 (HI)', 'Trade 80 (UR)', 'Trade 80 (NE)', 1),
  (91, 'Trade 91', 'Trade 91 (TC)', 'Trade 91 (SC)', 'Trade 91 (HI)', 'Trade 91 (UR)', 'Trade 91 (NE)', 1),  -- reject/ineligible text in en; hides preset answers 41/42
  (92, 'Trade 92', 'Trade 92 (TC)', 'Trade 92 (SC)', 'Trade 92 (HI)', 'Trade 92 (UR)', 'Trade 92 (NE)', 1),  -- reject/ineligible text in en
  (108, 'Trade 108', 'Trade 108 (TC)', 'Trade 108 (SC)', 'Trade 108 (HI)', 'Trade 108 (UR)', 'Trade 108 (NE)', 1),  -- form 4 gives the ctt_013_handle alert
  (115, 'Trade 115', 'Trade 115 (TC)', 'Trade 115 (SC)', 'Trade 115 (HI)', 'Trade 115 (UR)', 'Trade 115 (NE)', 1),  -- personal-data CTT-028 text
  (120, 'Trade 120', 'Trade 120 (TC)', 'Trade 120 (SC)', 'Trade 120 (HI)', 'Trade 120 (UR)', 'Trade 120 (NE)', 1),
  (121, 'Trade 121', 'Trade 121 (TC)', 'Trade 121 (SC)', 'Trade 121 (HI)', 'Trade 121 (UR)', 'Trade 121 (NE)', 1);

INSERT INTO trades_group_tr (tg_id, trades_id, seq, status) VALUES
  (1, 62, 1, 1),
  (2, 33, 1, 1),
  (5, 31, 1, 1),
  (5, 32, 2, 1),
  (11, 115, 1, 1),
  (12, 70, 1, 1),
  (12, 71, 2, 1),
  (16, 91, 1, 1),
  (16, 92, 2, 1),
  (17, 80, 1, 1),
  (41, 121, 1, 1),  -- group 41: seq order 121, 120, 108 (not by name)
  (41, 120, 2, 1),
  (41, 108, 3, 1);

INSERT INTO form (form_id, form_code, c_form_code, sc_form_code, hi_form_code, ur_form_code, ne_form_code, form_name, form_tcname, form_scname, form_hindiname, form_urduname, form_nepaliname, status) VALUES
  (1, 'TT-001', 'TT-001(C)', 'TT-001(SC)', 'TT-001(Hindi)', 'TT-001(Urdu)', 'TT-001(Nepali)', 'Form 1', 'Form 1 (TC)', 'Form 1 (SC)', 'Form 1 (HI)', 'Form 1 (UR)', 'Form 1 (NE)', 1),  -- all page-3 answer types; paper session 9
  (2, 'TT-002', 'TT-002(C)', 'TT-002(SC)', 'TT-002(Hindi)', 'TT-002(Urdu)', 'TT-002(Nepali)', 'Form 2', 'Form 2 (TC)', 'Form 2 (SC)', 'Form 2 (HI)', 'Form 2 (UR)', 'Form 2 (NE)', 1),  -- description in the list; paper session 9
  (3, 'TT-003', 'TT-003(C)', 'TT-003(SC)', 'TT-003(Hindi)', 'TT-003(Urdu)', 'TT-003(Nepali)', 'Form 3', 'Form 3 (TC)', 'Form 3 (SC)', 'Form 3 (HI)', 'Form 3 (UR)', 'Form 3 (NE)', 1),  -- working-experience session 13 (eligibility check, attachment)
  (4, 'TT-004', 'TT-004(C)', 'TT-004(SC)', 'TT-004(Hindi)', 'TT-004(Urdu)', 'TT-004(Nepali)', 'Form 4', 'Form 4 (TC)', 'Form 4 (SC)', 'Form 4 (HI)', 'Form 4 (UR)', 'Form 4 (NE)', 1),  -- alert for trades 62/108
  (5, 'TT-005', 'TT-005(C)', 'TT-005(SC)', 'TT-005(Hindi)', 'TT-005(Urdu)', 'TT-005(Nepali)', 'Form 5', 'Form 5 (TC)', 'Form 5 (SC)', 'Form 5 (HI)', 'Form 5 (UR)', 'Form 5 (NE)', 1),  -- licence question with preset answers 39-43
  (6, 'TT-006', 'TT-006(C)', 'TT-006(SC)', 'TT-006(Hindi)', 'TT-006(Urdu)', 'TT-006(Nepali)', 'Form 6', 'Form 6 (TC)', 'Form 6 (SC)', 'Form 6 (HI)', 'Form 6 (UR)', 'Form 6 (NE)', 1),
  (8, 'TT-008', 'TT-008(C)', 'TT-008(SC)', 'TT-008(Hindi)', 'TT-008(Urdu)', 'TT-008(Nepali)', 'Form 8', 'Form 8 (TC)', 'Form 8 (SC)', 'Form 8 (HI)', 'Form 8 (UR)', 'Form 8 (NE)', 1),  -- personal-data CTT-017 text
  (11, 'TT-011', 'TT-011(C)', 'TT-011(SC)', 'TT-011(Hindi)', 'TT-011(Urdu)', 'TT-011(Nepali)', 'Form 11', 'Form 11 (TC)', 'Form 11 (SC)', 'Form 11 (HI)', 'Form 11 (UR)', 'Form 11 (NE)', 1),  -- description in the list
  (13, 'TT-013', 'TT-013(C)', 'TT-013(SC)', 'TT-013(Hindi)', 'TT-013(Urdu)', 'TT-013(Nepali)', 'Form 13', 'Form 13 (TC)', 'Form 13 (SC)', 'Form 13 (HI)', 'Form 13 (UR)', 'Form 13 (NE)', 1),  -- exemption: never listed, page 1 is CTT-Exemption(...).html
  (14, 'TT-014', 'TT-014(C)', 'TT-014(SC)', 'TT-014(Hindi)', 'TT-014(Urdu)', 'TT-014(Nepali)', 'Form 14', 'Form 14 (TC)', 'Form 14 (SC)', 'Form 14 (HI)', 'Form 14 (UR)', 'Form 14 (NE)', 1),  -- personal-data CTT-028 text
  (15, 'TT-015', 'TT-015(C)', 'TT-015(SC)', 'TT-015(Hindi)', 'TT-015(Urdu)', 'TT-015(Nepali)', 'Form 15', 'Form 15 (TC)', 'Form 15 (SC)', 'Form 15 (HI)', 'Form 15 (UR)', 'Form 15 (NE)', 1);  -- description in the list (own text in zh/cn); personal-data CTT-029 text

INSERT INTO trades_form (trades_id, form_id, status) VALUES
  (31, 1, 1),
  (31, 2, 1),
  (31, 13, 1),
  (32, 1, 1),
  (32, 2, 1),
  (62, 3, 1),
  (62, 4, 1),
  (70, 8, 1),
  (70, 11, 1),
  (71, 3, 1),
  (80, 15, 1),
  (91, 5, 1),
  (92, 5, 1),
  (108, 4, 1),
  (108, 6, 1),
  (115, 14, 1),
  (120, 6, 1),
  (121, 6, 1);


-- Page 3 of a form (FormPageThree.initForm): template_form_link rows with page_no 3 and ver_2 1 give the
-- sessions (titles) and their questions in seq order; answer_type 2 free text, 3 single choice (one row
-- per preset answer), 5 photo attachment slots (texts of the six questions after it are read too),
-- 6 month/year picker.
CREATE TABLE session (
  session_id INTEGER PRIMARY KEY, sess_name TEXT, sess_tcname TEXT, sess_scname TEXT,
  sess_hindiname TEXT, sess_urduname TEXT, sess_nepaliname TEXT,
  status INTEGER, created_by INTEGER, updated_by INTEGER, updated_at TEXT, created_at TEXT);
CREATE TABLE question (
  question_id INTEGER PRIMARY KEY, name TEXT, tcname TEXT, scname TEXT,
  hindiname TEXT, urduname TEXT, nepaliname TEXT, remark TEXT,
  status INTEGER, created_by INTEGER, updated_by INTEGER, updated_at TEXT, created_at TEXT);
CREATE TABLE preset_answer (
  preset_answer_id INTEGER PRIMARY KEY, content TEXT, tccontent TEXT, sccontent TEXT,
  hindicontent TEXT, urducontent TEXT, nepalicontent TEXT, exam_list_id INTEGER,
  status INTEGER, created_by INTEGER, updated_by INTEGER, update_at TEXT, created_at TEXT);
CREATE TABLE template_form_link (
  form_id INTEGER, page_no INTEGER, session_id INTEGER, question_id INTEGER, preset_answer_id INTEGER,
  answer_type INTEGER, seq INTEGER, status INTEGER, ver_2 INTEGER,
  created_by INTEGER, updated_by INTEGER, updated_at TEXT, created_at TEXT);

INSERT INTO session (session_id, sess_name, sess_tcname, sess_scname, sess_hindiname, sess_urduname, sess_nepaliname, status, created_by, updated_by, updated_at, created_at) VALUES
  (1, 'Test preferences', 'Test preferences (TC)', 'Test preferences (SC)', 'Test preferences (HI)', 'Test preferences (UR)', 'Test preferences (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 'Other information', 'Other information (TC)', 'Other information (SC)', 'Other information (HI)', 'Other information (UR)', 'Other information (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (3, 'Licences', 'Licences (TC)', 'Licences (SC)', 'Licences (HI)', 'Licences (UR)', 'Licences (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (9, 'Select Test Paper', 'Select Test Paper (TC)', 'Select Test Paper (SC)', 'Select Test Paper (HI)', 'Select Test Paper (UR)', 'Select Test Paper (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- shown for trade 31 (not on form 2) and trade 32
  (13, 'Working experience', 'Working experience (TC)', 'Working experience (SC)', 'Working experience (HI)', 'Working experience (UR)', 'Working experience (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- forms with session 13 must answer it (FormPageFive)
  (14, 'Proof of working experience', 'Proof of working experience (TC)', 'Proof of working experience (SC)', 'Proof of working experience (HI)', 'Proof of working experience (UR)', 'Proof of working experience (NE)', 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00');

INSERT INTO question (question_id, name, tcname, scname, hindiname, urduname, nepaliname, remark, status, created_by, updated_by, updated_at, created_at) VALUES
  (1, 'Preferred language of the test', 'Preferred language of the test (TC)', 'Preferred language of the test (SC)', 'Preferred language of the test (HI)', 'Preferred language of the test (UR)', 'Preferred language of the test (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 3
  (2, 'Preferred test days', 'Preferred test days (TC)', 'Preferred test days (SC)', 'Preferred test days (HI)', 'Preferred test days (UR)', 'Preferred test days (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 3
  (3, 'Name of current employer', 'Name of current employer (TC)', 'Name of current employer (SC)', 'Name of current employer (HI)', 'Name of current employer (UR)', 'Name of current employer (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 2
  (4, 'Earliest month to take the test', 'Earliest month to take the test (TC)', 'Earliest month to take the test (SC)', 'Earliest month to take the test (HI)', 'Earliest month to take the test (UR)', 'Earliest month to take the test (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 6
  (5, 'Licence held', 'Licence held (TC)', 'Licence held (SC)', 'Licence held (HI)', 'Licence held (UR)', 'Licence held (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 3
  (30, 'Do you meet the working experience requirement?', 'Do you meet the working experience requirement? (TC)', 'Do you meet the working experience requirement? (SC)', 'Do you meet the working experience requirement? (HI)', 'Do you meet the working experience requirement? (UR)', 'Do you meet the working experience requirement? (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 3
  (40, 'Photos of working experience proof (up to 3)', 'Photos of working experience proof (up to 3) (TC)', 'Photos of working experience proof (up to 3) (SC)', 'Photos of working experience proof (up to 3) (HI)', 'Photos of working experience proof (up to 3) (UR)', 'Photos of working experience proof (up to 3) (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- type 5; reads questions 41-46
  (41, 'Working experience item 1', 'Working experience item 1 (TC)', 'Working experience item 1 (SC)', 'Working experience item 1 (HI)', 'Working experience item 1 (UR)', 'Working experience item 1 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (42, 'Working experience item 2', 'Working experience item 2 (TC)', 'Working experience item 2 (SC)', 'Working experience item 2 (HI)', 'Working experience item 2 (UR)', 'Working experience item 2 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (43, 'Working experience item 3', 'Working experience item 3 (TC)', 'Working experience item 3 (SC)', 'Working experience item 3 (HI)', 'Working experience item 3 (UR)', 'Working experience item 3 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (44, 'Working experience item 4', 'Working experience item 4 (TC)', 'Working experience item 4 (SC)', 'Working experience item 4 (HI)', 'Working experience item 4 (UR)', 'Working experience item 4 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (45, 'Working experience item 5', 'Working experience item 5 (TC)', 'Working experience item 5 (SC)', 'Working experience item 5 (HI)', 'Working experience item 5 (UR)', 'Working experience item 5 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (46, 'Working experience item 6', 'Working experience item 6 (TC)', 'Working experience item 6 (SC)', 'Working experience item 6 (HI)', 'Working experience item 6 (UR)', 'Working experience item 6 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (51, 'Please select the test paper below', 'Please select the test paper below (TC)', 'Please select the test paper below (SC)', 'Please select the test paper below (HI)', 'Please select the test paper below (UR)', 'Please select the test paper below (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00');  -- type 3; must be answered for form 1 with trade 31

INSERT INTO preset_answer (preset_answer_id, content, tccontent, sccontent, hindicontent, urducontent, nepalicontent, exam_list_id, status, created_by, updated_by, update_at, created_at) VALUES
  (39, 'Licence A', 'Licence A (TC)', 'Licence A (SC)', 'Licence A (HI)', 'Licence A (UR)', 'Licence A (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- hidden for group 16 in en/ur/hi/ne
  (40, 'Licence B', 'Licence B (TC)', 'Licence B (SC)', 'Licence B (HI)', 'Licence B (UR)', 'Licence B (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (41, 'Licence C', 'Licence C (TC)', 'Licence C (SC)', 'Licence C (HI)', 'Licence C (UR)', 'Licence C (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- hidden for group 16 in en/ur/hi/ne
  (42, 'Licence D', 'Licence D (TC)', 'Licence D (SC)', 'Licence D (HI)', 'Licence D (UR)', 'Licence D (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- hidden for group 16 in en/ur/hi/ne
  (43, 'None of the above', 'None of the above (TC)', 'None of the above (SC)', 'None of the above (HI)', 'None of the above (UR)', 'None of the above (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (47, 'English', 'English (TC)', 'English (SC)', 'English (HI)', 'English (UR)', 'English (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- ticked by default in en
  (48, 'Chinese', 'Chinese (TC)', 'Chinese (SC)', 'Chinese (HI)', 'Chinese (UR)', 'Chinese (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- ticked by default in the other languages
  (54, 'Weekdays only', 'Weekdays only (TC)', 'Weekdays only (SC)', 'Weekdays only (HI)', 'Weekdays only (UR)', 'Weekdays only (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (55, 'Any day', 'Any day (TC)', 'Any day (SC)', 'Any day (HI)', 'Any day (UR)', 'Any day (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- ticked by default
  (56, 'Yes, proof attached below', 'Yes, proof attached below (TC)', 'Yes, proof attached below (SC)', 'Yes, proof attached below (HI)', 'Yes, proof attached below (UR)', 'Yes, proof attached below (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- eligible: needs a page-3 attachment
  (57, 'No', 'No (TC)', 'No (SC)', 'No (HI)', 'No (UR)', 'No (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- answered, no attachment needed
  (73, 'Test paper 73', 'Test paper 73 (TC)', 'Test paper 73 (SC)', 'Test paper 73 (HI)', 'Test paper 73 (UR)', 'Test paper 73 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- trade 32
  (74, 'Test paper 74', 'Test paper 74 (TC)', 'Test paper 74 (SC)', 'Test paper 74 (HI)', 'Test paper 74 (UR)', 'Test paper 74 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- trade 32
  (75, 'Test paper 75', 'Test paper 75 (TC)', 'Test paper 75 (SC)', 'Test paper 75 (HI)', 'Test paper 75 (UR)', 'Test paper 75 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- trade 32
  (76, 'Test paper 76', 'Test paper 76 (TC)', 'Test paper 76 (SC)', 'Test paper 76 (HI)', 'Test paper 76 (UR)', 'Test paper 76 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- trade 31
  (77, 'Test paper 77', 'Test paper 77 (TC)', 'Test paper 77 (SC)', 'Test paper 77 (HI)', 'Test paper 77 (UR)', 'Test paper 77 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- trade 31
  (78, 'Test paper 78', 'Test paper 78 (TC)', 'Test paper 78 (SC)', 'Test paper 78 (HI)', 'Test paper 78 (UR)', 'Test paper 78 (NE)', NULL, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00');  -- trade 32

INSERT INTO template_form_link (form_id, page_no, session_id, question_id, preset_answer_id, answer_type, seq, status, ver_2, created_by, updated_by, updated_at, created_at) VALUES
  (1, 3, 1, 1, 47, 3, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 1: every answer type
  (1, 3, 1, 1, 48, 3, 2, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 1, 2, 54, 3, 3, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 1, 2, 55, 3, 4, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 73, 3, 5, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 74, 3, 6, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 75, 3, 7, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 76, 3, 8, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 77, 3, 9, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 9, 51, 78, 3, 10, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 2, 3, 0, 2, 11, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 2, 4, 0, 6, 12, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (1, 3, 14, 40, 0, 5, 13, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 9, 51, 73, 3, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 2
  (2, 3, 9, 51, 74, 3, 2, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 9, 51, 75, 3, 3, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 9, 51, 76, 3, 4, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 9, 51, 77, 3, 5, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 9, 51, 78, 3, 6, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 2, 3, 0, 2, 7, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (2, 3, 2, 4, 0, 6, 8, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (3, 3, 13, 30, 56, 3, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 3: working experience
  (3, 3, 13, 30, 57, 3, 2, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (3, 3, 14, 40, 0, 5, 3, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (3, 3, 2, 3, 0, 2, 4, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 3, 5, 39, 3, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 5
  (5, 3, 3, 5, 40, 3, 2, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 3, 5, 41, 3, 3, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 3, 5, 42, 3, 4, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 3, 5, 43, 3, 5, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 1, 1, 47, 3, 6, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 1, 1, 48, 3, 7, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (5, 3, 2, 3, 0, 2, 8, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),
  (4, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 4
  (6, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 6
  (8, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 8
  (11, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 11
  (13, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 13
  (14, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00'),  -- form 14
  (15, 3, 2, 3, 0, 2, 1, 1, 1, 0, 0, '2024-01-01 00:00:00', '2024-01-01 00:00:00');  -- form 15


-- Page 2 and My profile: region (area) and district pickers, emergency-contact relationships.
CREATE TABLE area (
  AREA_ID INTEGER PRIMARY KEY, DESCRIPT TEXT, CDESCRIPT TEXT, SCDESCRIPT TEXT,
  HINDIDESCRIPT TEXT, URDUDESCRIPT TEXT, NEPALIDESCRIPT TEXT);
CREATE TABLE district (
  DISTRICT_ID INTEGER PRIMARY KEY, AREA_ID INTEGER, DESCRIPT TEXT, CDESCRIPT TEXT, SCDESCRIPT TEXT,
  HINDIDESCRIPT TEXT, URDUDESCRIPT TEXT, NEPALIDESCRIPT TEXT, STATUS INTEGER, MODIFYTIME TEXT);
CREATE TABLE relationship_list (
  RELATIONSHIP_ID INTEGER PRIMARY KEY, DESCRIPT TEXT, CDESCRIPT TEXT, SCDESCRIPT TEXT,
  HINDIDESCRIPT TEXT, URDUDESCRIPT TEXT, NEPALIDESCRIPT TEXT);

INSERT INTO area (AREA_ID, DESCRIPT, CDESCRIPT, SCDESCRIPT, HINDIDESCRIPT, URDUDESCRIPT, NEPALIDESCRIPT) VALUES
  (1, 'Area 1', 'Area 1 (TC)', 'Area 1 (SC)', 'Area 1 (HI)', 'Area 1 (UR)', 'Area 1 (NE)'),
  (2, 'Area 2', 'Area 2 (TC)', 'Area 2 (SC)', 'Area 2 (HI)', 'Area 2 (UR)', 'Area 2 (NE)'),
  (3, 'Area 3', 'Area 3 (TC)', 'Area 3 (SC)', 'Area 3 (HI)', 'Area 3 (UR)', 'Area 3 (NE)');

INSERT INTO district (DISTRICT_ID, AREA_ID, DESCRIPT, CDESCRIPT, SCDESCRIPT, HINDIDESCRIPT, URDUDESCRIPT, NEPALIDESCRIPT, STATUS, MODIFYTIME) VALUES
  (1, 1, 'District 1', 'District 1 (TC)', 'District 1 (SC)', 'District 1 (HI)', 'District 1 (UR)', 'District 1 (NE)', 1, '2024-01-01 00:00:00'),
  (2, 1, 'District 2', 'District 2 (TC)', 'District 2 (SC)', 'District 2 (HI)', 'District 2 (UR)', 'District 2 (NE)', 1, '2024-01-01 00:00:00'),
  (3, 2, 'District 3', 'District 3 (TC)', 'District 3 (SC)', 'District 3 (HI)', 'District 3 (UR)', 'District 3 (NE)', 1, '2024-01-01 00:00:00'),
  (4, 2, 'District 4', 'District 4 (TC)', 'District 4 (SC)', 'District 4 (HI)', 'District 4 (UR)', 'District 4 (NE)', 1, '2024-01-01 00:00:00'),
  (5, 3, 'District 5', 'District 5 (TC)', 'District 5 (SC)', 'District 5 (HI)', 'District 5 (UR)', 'District 5 (NE)', 1, '2024-01-01 00:00:00'),
  (6, 3, 'District 6', 'District 6 (TC)', 'District 6 (SC)', 'District 6 (HI)', 'District 6 (UR)', 'District 6 (NE)', 0, '2024-01-01 00:00:00');  -- inactive: not offered

INSERT INTO relationship_list (RELATIONSHIP_ID, DESCRIPT, CDESCRIPT, SCDESCRIPT, HINDIDESCRIPT, URDUDESCRIPT, NEPALIDESCRIPT) VALUES
  (1, 'Spouse', 'Spouse (TC)', 'Spouse (SC)', 'Spouse (HI)', 'Spouse (UR)', 'Spouse (NE)'),
  (2, 'Parent', 'Parent (TC)', 'Parent (SC)', 'Parent (HI)', 'Parent (UR)', 'Parent (NE)'),
  (3, 'Sibling', 'Sibling (TC)', 'Sibling (SC)', 'Sibling (HI)', 'Sibling (UR)', 'Sibling (NE)'),
  (4, 'Friend', 'Friend (TC)', 'Friend (SC)', 'Friend (HI)', 'Friend (UR)', 'Friend (NE)');


COMMIT;
