#!/usr/bin/env python3
"""Stand-in for the school's PHP web server, which cannot be had here.

It keeps classes, sections, students, chat users, message threads, attendance and invoices in
memory, seeded below, and computes every reply from that state and the request. It has only the
endpoints the app calls, and answers by the last segment of the request path, whatever comes
before it. Requests are form-encoded POSTs.

    python3 stubs/school_server.py [PORT]     (PORT 0 takes a free port; default 8080)

It prints "listening on http://127.0.0.1:PORT/"; point the app's phppath.url setting at that.
"""
import json
import sys
import threading
import time
import uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

classes = {1: "Class 1", 2: "Class 2"}
sections = {1: (1, "A"), 2: (1, "B"), 3: (2, "A"), 4: (2, "B")}  # sectionID: (classesID, section)
students = {
    1: dict(name="Anu Joseph", sectionID=1, roll="1", registerNO="R101", parentID="Joseph", phone="9400000001", school="St. Mary's", place="Kochi", active="1"),
    2: dict(name="Biju Thomas", sectionID=1, roll="2", registerNO="R102", parentID="Thomas", phone="9400000002", school="St. Mary's", place="Aluva", active="1"),
    3: dict(name="Cini Mathew", sectionID=2, roll="1", registerNO="R103", parentID="Mathew", phone="9400000003", school="", place="", active="0"),
    4: dict(name="Deepa Varghese", sectionID=3, roll="1", registerNO="R201", parentID="Varghese", phone="9400000004", school="Holy Cross", place="Kochi", active="1"),
    5: dict(name="Elias George", sectionID=3, roll="2", registerNO="", parentID="George", phone="9400000005", school="", place="", active="0"),
}
users = {  # chat users: id: (first_name, last_name, role_id, instructor)
    1: ("School", "Admin", 1, 0),
    2: ("Mary", "Teacher", 2, 1),
    3: ("John", "Teacher", 2, 1),
    4: ("Anu", "Joseph", 3, 0),
}
invoices = {  # maininvoiceID: studentID, date, fee lines, payments
    1: dict(studentID=1, date="05-06-2026", payments=[], lines=[
        dict(invoiceID=11, feetypeID=1, feetype="Tuition Fee", amount=1000, discount=0, payment=0, weaver=0),
        dict(invoiceID=12, feetypeID=2, feetype="Bus Fee", amount=500, discount=0, payment=0, weaver=0)]),
    2: dict(studentID=1, date="05-04-2026", lines=[
        dict(invoiceID=21, feetypeID=3, feetype="Exam Fee", amount=300, discount=0, payment=300, weaver=0)],
        payments=[dict(paymentamount="300", weaveramount="0", fineamount="0", date="10-04-2026", paymenttype="Cash")]),
    3: dict(studentID=4, date="05-06-2026", payments=[], lines=[
        dict(invoiceID=31, feetypeID=1, feetype="Tuition Fee", amount=1200, discount=200, payment=0, weaver=0)]),
}
attendance = {}  # (sectionID, date): {studentID: "off" | "mid" | "on"}
threads = {}  # message_thread_code: {"users": {id, id}, "messages": [...]}
message_ids = iter(range(1, 1 << 31))
lock = threading.Lock()
STATUS_LABELS = {"0": "Not Paid", "1": "Partially Paid", "2": "Fully Paid"}


def num(value):
    try:
        return int(value)
    except (TypeError, ValueError):
        return None


def get_attendance_by_sectionID_date(f, host):
    rows = sorted((int(s["roll"] or 0), i, s) for i, s in students.items() if s["sectionID"] == num(f.get("sectionID")))
    if not rows:
        return {"status": "0", "message": "No students in this section"}
    marks = attendance.get((num(f.get("sectionID")), f.get("date")), {})
    return {"status": "1", "data": [dict(studentID=str(i), name=s["name"], roll=s["roll"], attendance=marks.get(i, "mid"))
                                    for _, i, s in rows]}


def submit_attendance(f, host):
    try:
        rows = json.loads(f.get("attendance", ""))
        marks = {int(r["studentID"]): r["attendance"] for r in rows}
        if not marks or any(m not in ("off", "mid", "on") for m in marks.values()):
            raise ValueError
    except (ValueError, TypeError, KeyError):
        return {"status": "0", "message": "Attendance not saved: no valid student list"}
    attendance.setdefault((num(f.get("sectionID")), f.get("date")), {}).update(marks)
    return {"status": "1", "message": "Attendance saved for %d students" % len(marks)}


def getUserList(f, host):
    return [dict(id=str(i), name=first + " " + last, first_name=first, last_name=last, role_id=role, instructor=instructor,
                 photo="http://%s/uploads/images/%d.png" % (host, i))
            for i, (first, last, role, instructor) in users.items() if str(i) != f.get("u_id")]


def getCompose(f, host):
    pair = {f.get("sender_id"), f.get("receiver_id")}
    code = next((c for c, t in threads.items() if t["users"] == pair), None)
    if code is None:
        code = uuid.uuid4().hex[:12]
        threads[code] = {"users": pair, "messages": []}
    if f.get("message"):
        threads[code]["messages"].append(dict(message_id=str(next(message_ids)), message_thread_code=code, message=f["message"],
                                              sender=f.get("sender_id"), timestamp=str(int(time.time() * 1000)), read_status=None))
    return json.dumps(code)


def getMessages(f, host):
    return threads.get(f.get("msg_tc"), {"messages": []})["messages"]


def get_studentDet(f, host):
    return [dict(studentID=str(i), name=s["name"], classes=classes[sections[s["sectionID"]][0]], classesID=str(sections[s["sectionID"]][0]),
                 section=sections[s["sectionID"]][1], sectionID=str(s["sectionID"]), roll=s["roll"], registerNO=s["registerNO"],
                 parentID=s["parentID"], phone=s["phone"], school=s["school"], place=s["place"], active=s["active"])
            for i, s in students.items()]


def delete_studentDet(f, host):
    if students.pop(num(f.get("studentID")), None) is None:
        return "Failed: no student with id %s" % f.get("studentID")
    return "Success: student deleted"


def update_studentDet(f, host):
    student = students.get(num(f.get("studentID")))
    if student is None or num(f.get("sectionID")) not in sections:
        return "Failed: no such student or section"
    student.update(sectionID=num(f["sectionID"]), roll=f.get("roll", ""), registerNO=f.get("registerNO", ""))
    return "Success: student updated"


def invoice_classes_get(f, host):
    return [dict(classesID=str(i), classes=name) for i, name in classes.items()]


def get_section_by_classesID(f, host):
    return [dict(sectionID=str(i), section=name) for i, (c, name) in sections.items() if c == num(f.get("classesID"))]


def invoice_get_student_by_sectionID_new(f, host):
    return {"data": [dict(studentID=str(i), name=s["name"]) for i, s in students.items() if s["sectionID"] == num(f.get("sectionID"))]}


def due(line):
    return line["amount"] - line["discount"] - line["payment"] - line["weaver"]


def invoice_get_by_studentID(f, host):
    replies = []
    for i, inv in invoices.items():
        if inv["studentID"] != num(f.get("studentID")):
            continue
        total, discount = sum(l["amount"] for l in inv["lines"]), sum(l["discount"] for l in inv["lines"])
        paid = any(l["payment"] or l["weaver"] for l in inv["lines"])
        status = "2" if sum(due(l) for l in inv["lines"]) <= 0 else "1" if paid else "0"
        replies.append(dict(maininvoiceID=str(i), maininvoicestudentID=str(inv["studentID"]), maininvoicedate=inv["date"],
                            totalamount=str(total), grandtotal=str(total - discount), totaldiscount=str(discount),
                            maininvoicestatus=status, maininvoicestatuslabel=STATUS_LABELS[status], payments=inv["payments"]))
    return replies


def invoice_get_lines_by_maininvoiceID(f, host):
    inv = invoices.get(num(f.get("maininvoiceID")), {"lines": []})
    return [dict(invoiceID=str(l["invoiceID"]), studentID=str(inv["studentID"]), date=inv["date"], feetypeID=str(l["feetypeID"]),
                 feetype=l["feetype"], totalamount=str(l["amount"]), totaldiscount=str(l["discount"]),
                 totalpayment=str(l["payment"]), totaldue=str(due(l)), weaver=str(l["weaver"])) for l in inv["lines"]]


def invoice_payment_add(f, host):
    inv = invoices.get(num(f.get("maininvoiceID")))
    if inv is None:
        return {"status": "0", "message": "No such invoice"}
    lines = {str(l["invoiceID"]): l for l in inv["lines"]}
    try:
        paying = [(lines[str(p["invoiceID"])], int(p["amount"]), int(p["weaver"])) for p in json.loads(f.get("payments", ""))]
    except (ValueError, TypeError, KeyError):
        return {"status": "0", "message": "Payment not saved: no valid fee lines"}
    for line, amount, weaver in paying:
        line["payment"] += amount
        line["weaver"] += weaver
    amount, weaver = sum(p[1] for p in paying), sum(p[2] for p in paying)
    inv["payments"].append(dict(paymentamount=str(amount), weaveramount=str(weaver), fineamount="0",
                                date=time.strftime("%d-%m-%Y"), paymenttype=f.get("payment_methodName", "")))
    return {"status": "1", "message": "Payment of %d recorded" % amount}


ENDPOINTS = {fn.__name__: fn for fn in (
    get_attendance_by_sectionID_date, submit_attendance, getUserList, getCompose, getMessages, get_studentDet, delete_studentDet,
    update_studentDet, invoice_classes_get, get_section_by_classesID, invoice_get_student_by_sectionID_new, invoice_get_by_studentID,
    invoice_get_lines_by_maininvoiceID, invoice_payment_add)}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        url = urlparse(self.path)
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        form = {k: v[0] for k, v in parse_qs(url.query + "&" + body, keep_blank_values=True).items()}
        endpoint = ENDPOINTS.get(url.path.rstrip("/").rsplit("/", 1)[-1])
        if endpoint is None:
            return self.send_error(404)
        with lock:
            reply = endpoint(form, self.headers.get("Host"))
        data = (reply if isinstance(reply, str) else json.dumps(reply)).encode("utf-8")
        self.send_response(200)
        self.send_header("Content-Type", "text/html; charset=UTF-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_GET = do_POST


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1]) if len(sys.argv) > 1 else 8080), Handler)
    print("listening on http://127.0.0.1:%d/" % server.server_port, flush=True)
    server.serve_forever()
